/*
 * Holds one NPNXNetSession for the app and stores it as JSON under "nxNet" in a private
 * preferences file. The first getInstance call loads the stored session. setSession and remove
 * write it back through save. Edits made directly to the object from getSession stay in memory
 * until save is called. disposeOfInstance drops the singleton, so the next getInstance reloads
 * from storage.
 */
package kr.co.callalin.android.sns.nxnet.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.util.NXJsonUtil;

public class NPNXNetSessionManager {
	private static NPNXNetSessionManager instance;
	protected Context applicationContext;
	private NPNXNetSession session;
	private SharedPreferences pref;
	
	protected SharedPreferences getPref () {
		if (pref == null) {
			synchronized (NPNXNetSessionManager.class) {
				pref = applicationContext.getSharedPreferences("NXNetPref",
						Context.MODE_PRIVATE);
			}
		}
		
		return pref;
	}

	protected SharedPreferences.Editor getEditor () {
		return getPref().edit();
	}
	
	public static NPNXNetSessionManager getInstance(Context applicationContext) {
		if (instance == null) {
			synchronized (NPNXNetSessionManager.class) {
				instance = new NPNXNetSessionManager(applicationContext);
			}
		}
		
		return instance;
	}

	private NPNXNetSessionManager(Context applicationContext) {
		this.applicationContext = applicationContext;
		load ();
	}
	
	public static void disposeOfInstance() {
		if (instance != null) {
			instance = null;
		}
	}
	
	public NPNXNetSession getSession() {
		if (session == null) {
			session = new NPNXNetSession();
		}
		return session;
	}
	
	public void setSession (NPNXNetSession session) {
		this.session = session;
		save ();
	}
	
	
	public void remove () {
		synchronized (NPNXNetSessionManager.class) {
			// Overwrites the stored entry with an empty session rather than deleting the key.
			session = new NPNXNetSession();
			save();
		}
	}
	
	public void save () {
		synchronized (NPNXNetSessionManager.class) {
			getEditor().putString("nxNet", NXJsonUtil.toJsonString(session)).commit();
		}
	}
	
	public void load () {
		synchronized (NPNXNetSessionManager.class) {
			// A missing entry reads as "{}", so a first run parses an empty JSON object instead of
			// failing on null.
			String sessionString = getPref().getString("nxNet", "{}");
			session = NXJsonUtil.fromObject(sessionString, NPNXNetSession.class);
		}
	}
}
