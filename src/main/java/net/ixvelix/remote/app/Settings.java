/*
 * Process-wide wrapper over the default SharedPreferences that keeps the connection history as one
 * JSON string; every add or remove reads the whole list, edits it and writes it back.
 */
package net.ixvelix.remote.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.ixvelix.remote.api.PanelSettings;

public class Settings {
	/**
	 * getInstance creates this on first use; the first caller's context chooses the preferences,
	 * and later context arguments are ignored.
	 */
	public static Settings settings = null;

	private static final String CONNECT_HISTORY = "connect_history";

	/**
	 * UPPER_CAMEL_CASE turns a field named name into the JSON key "Name".
	 */
	public static final Gson GSON = new GsonBuilder().
			setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).
			setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private final SharedPreferences prefs;

	public static synchronized Settings getInstance(Context context) {
		if(settings == null)
			settings = new Settings(PreferenceManager.getDefaultSharedPreferences(context));
		return settings;
	}

	private Settings(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public List<PanelSettings> getConnectionHistory() {
		Type listType = new TypeToken<List<PanelSettings>>() { }.getType();
		String history = prefs.getString(CONNECT_HISTORY, null);
		// Stored text that is missing or empty yields a fresh empty list; a cleared history is
		// stored as "[]", which also parses to an empty list.
		return history != null && !history.equals("") ? GSON.<List<PanelSettings>>fromJson(history, listType) : new ArrayList<PanelSettings>();
	}

	public void addPanelToHistory(PanelSettings panel) {
		List<PanelSettings> panels = getConnectionHistory();
		for(PanelSettings existing : panels) {
			// Duplicates are judged by getUniqueKey, so re-adding a panel with the same key leaves
			// the stored entry as it was, even if other fields differ.
			if(panel.getUniqueKey().equals(existing.getUniqueKey())) {
				return; // already in the list
			}
		}

		panels.add(panel);
		savePanelHistory(panels);
	}
	public void removePanelFromHistory(PanelSettings panel) {
		List<PanelSettings> panels = getConnectionHistory();
		PanelSettings toRemove = null;
		for(PanelSettings existing : panels) {
			if(panel.getUniqueKey().equals(existing.getUniqueKey())) {
				toRemove = existing;
				break;
			}
		}
		if(toRemove != null) {
			panels.remove(toRemove);
			savePanelHistory(panels);
		}
	}
	private void savePanelHistory(List<PanelSettings> panels) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CONNECT_HISTORY, GSON.toJson(panels));
		// commit writes to storage before it returns.
		editor.commit();
	}

	public void clearConnectionHistory() {
		savePanelHistory(new ArrayList<PanelSettings>());
	}
}
