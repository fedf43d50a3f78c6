/* Stand-in for the MKV middleware (stubs/): an in-process replacement, not the real product. */
package com.selvolix.mkv_wrappers.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import com.selvolix.mkv.MkvObject;
import com.selvolix.mkv.events.MkvAvailabilityListener;
import com.selvolix.mkv.events.MkvChainListener;
import com.selvolix.mkv.events.MkvPublishListener;
import com.selvolix.mkv.events.MkvRecordListener;
import com.selvolix.mkv_wrappers.IMkvChain;
import com.selvolix.mkv_wrappers.IMkvFunction;
import com.selvolix.mkv_wrappers.IMkvPattern;
import com.selvolix.mkv_wrappers.IMkvPersistentChain;
import com.selvolix.mkv_wrappers.IMkvPersistentRecordSet;
import com.selvolix.mkv_wrappers.IMkvPublishManager;
import com.selvolix.mkv_wrappers.IMkvRecord;
import com.selvolix.mkv_wrappers.IMkvSubscribeManager;
import com.selvolix.mkv_wrappers.IMkvType;

/**
 * The objects published in this process, by name, and who watches them. Callbacks run on the calling thread, outside
 * any lock of the registry.
 */
final class Registry implements IMkvPublishManager, IMkvSubscribeManager {

	static final Registry INSTANCE = new Registry();

	private final Map<String, MkvObject> objects = new ConcurrentHashMap<>();
	final Map<String, IMkvType> types = new ConcurrentHashMap<>();
	private final Map<String, List<MkvAvailabilityListener>> watchers = new ConcurrentHashMap<>();
	private final CopyOnWriteArrayList<MkvPublishListener> publishListeners = new CopyOnWriteArrayList<>();
	final List<RecordSet> recordSets = new CopyOnWriteArrayList<>();
	final List<ChainSet> chainSets = new CopyOnWriteArrayList<>();

	boolean isPublished(MkvObject object) {
		return objects.get(object.getName()) == object;
	}

	<T> T find(String name, Class<T> kind) {
		MkvObject object = objects.get(name);
		return kind.isInstance(object) ? kind.cast(object) : null;
	}

	void publish(MkvObject object) {
		if (objects.putIfAbsent(object.getName(), object) != null) {
			return;
		}
		if (object instanceof Record) {
			Record record = (Record) object;
			for (RecordSet set : recordSets) {
				set.published(record);
			}
			patterns().forEach(p -> p.published(record));
		} else if (object instanceof Chain) {
			for (ChainSet set : chainSets) {
				set.published((Chain) object);
			}
		}
		notify(object, true);
	}

	/** Tells the watchers while the object can still be read, then removes it. */
	void unpublish(MkvObject object) {
		if (!isPublished(object)) {
			return;
		}
		notify(object, false);
		objects.remove(object.getName());
		if (object instanceof Record) {
			((Record) object).unsubscribeAll();
		}
	}

	private void notify(MkvObject object, boolean published) {
		for (MkvPublishListener listener : publishListeners) {
			listener.onPublish(object, published, false);
		}
		for (MkvAvailabilityListener listener : watchers.getOrDefault(object.getName(), List.of())) {
			listener.onPublish(object, published);
		}
	}

	java.util.stream.Stream<Pattern> patterns() {
		return objects.values().stream().filter(o -> o instanceof Pattern).map(o -> (Pattern) o);
	}

	List<Record> records(String type) {
		return objects.values().stream().filter(o -> o instanceof Record && ((Record) o).getType().equals(type))
				.map(o -> (Record) o).collect(Collectors.toList());
	}

	@Override
	public IMkvRecord getMkvRecord(String name) {
		Record record = find(name, Record.class);
		return record == null ? null : new MkvRecordImpl(record);
	}

	@Override
	public List<IMkvRecord> getMkvRecords(String typeName) {
		return records(typeName).stream().map(MkvRecordImpl::new).collect(Collectors.toList());
	}

	@Override
	public IMkvChain getMkvChain(String name) {
		Chain chain = find(name, Chain.class);
		return chain == null ? null : new MkvChainImpl(chain);
	}

	@Override
	public IMkvPattern getMkvPattern(String name) {
		Pattern pattern = find(name, Pattern.class);
		return pattern == null ? null : new MkvPatternImpl(pattern);
	}

	@Override
	public IMkvType getMkvType(String name) {
		return types.get(name);
	}

	@Override
	public IMkvFunction getMkvFunction(String name) {
		Function function = find(name, Function.class);
		return function == null ? null : new MkvFunctionImpl(function);
	}

	@Override
	public void addAvailabilityListener(String objectName, MkvAvailabilityListener listener) {
		List<MkvAvailabilityListener> listeners = watchers.computeIfAbsent(objectName, n -> new CopyOnWriteArrayList<>());
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			MkvObject object = objects.get(objectName);
			if (object != null) {
				listener.onPublish(object, true);
			}
		}
	}

	@Override
	public void removeAvailabilityListener(MkvAvailabilityListener listener) {
		for (List<MkvAvailabilityListener> listeners : watchers.values()) {
			listeners.remove(listener);
		}
	}

	@Override
	public void addPublishListener(MkvPublishListener listener) {
		publishListeners.addIfAbsent(listener);
	}

	@Override
	public void removePublishListener(MkvPublishListener listener) {
		publishListeners.remove(listener);
	}

	@Override
	public IMkvPersistentChain persistentSubscribe(String chain, MkvChainListener chainListener,
			MkvRecordListener recordListener, String[] fields) {
		ChainSet set = new ChainSet(chain, chainListener, new RecordSet(recordListener, fields));
		chainSets.add(set);
		Chain published = find(chain, Chain.class);
		if (published != null) {
			set.published(published);
		}
		return set;
	}

	@Override
	public IMkvPersistentChain persistentSubscribe(String chain, MkvChainListener chainListener,
			MkvRecordListener recordListener) {
		return persistentSubscribe(chain, chainListener, recordListener, null);
	}

	@Override
	public IMkvPersistentRecordSet persistentSubscribe(MkvRecordListener recordListener, String[] fields) {
		return new RecordSet(recordListener, fields);
	}

	@Override
	public IMkvPersistentRecordSet persistentSubscribe(MkvRecordListener recordListener) {
		return persistentSubscribe(recordListener, null);
	}
}
