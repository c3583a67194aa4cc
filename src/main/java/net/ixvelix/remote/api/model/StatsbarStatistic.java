/*
 * One usage statistic decoded by Gson via gsonTypeDescriptor; findStatisticInList picks an entry
 * out of a decoded list by its id, and the display text comes from value or from count plus units.
 */
package net.ixvelix.remote.api.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class StatsbarStatistic {
	public final static Type gsonTypeDescriptor = new TypeToken<CPanelResponse<StatsbarStatistic>>() { }.getType();

	private final String id;
	private final String item;
	private final String value;
	private final String count;
	private final String max;
	private final String units;
	private final int percent;

	protected StatsbarStatistic() { this(null, null, null, null, null, null, -1); }
	
	private StatsbarStatistic(String id, String item, String value, String count, String max, String units, int percent) {
		super();
		this.id = id;
		this.item = item;
		this.value = value;
		this.count = count;
		this.max = max;
		this.units = units;
		this.percent = percent;
	}

	public String getId() {
		return id;
	}
	public String getItem() {
		return item;
	}
	public String getValue() {
		return value;
	}
	public String getCount() {
		return count;
	}
	public String getMax() {
		return max;
	}
	public String getUnits() {
		return units;
	}
	public String getValueWithUnits() {
		// The ternary binds before the concatenation, so units are appended only to count: value
		// "5 GB" yields "5 GB", while value null, count "12" and units "MB" yield "12 MB", and
		// with units also null the result is just "12".
		return getValue() != null ? getValue() : getCount() + (getUnits() == null ? "" : " " + getUnits());
	}
	public int getPercent() {
		return percent;
	}

	@Override
	public String toString() {
		return getItem() + ": " + getValueWithUnits();
	}
	
	/**
	 * A linear scan returns the first entry whose id equals key; a null list or no match gives
	 * null.
	 */
	public static StatsbarStatistic findStatisticInList(List<StatsbarStatistic> list, String key) {
		if(list != null) {
			Iterator<StatsbarStatistic> iterator = list.iterator();
			while(iterator.hasNext()) {
				StatsbarStatistic stat = iterator.next();
				if(stat.id.equals(key)) {
					return stat;
				}
			}
		}
		return null;
	}
}
