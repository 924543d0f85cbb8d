/*
 * Answers runtime questions about the hosting app: typed lookups of manifest meta-data, a text
 * dump of the packaged manifest's attributes, and whether the app currently counts as foreground.
 * Each typed getter passes one of the APP_INFO_META_TYPE codes to getAppMetaData. That method
 * picks the matching Bundle getter and returns an Object, which the wrapper casts to its own type.
 * The manifest dump and the foreground check share no state with the meta-data code.
 */
package kr.co.callalin.mdev.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.callalin.core.log.ToyLog;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NXApplicationUtil {

    /**
     * These codes serve only as switch selectors in getAppMetaData, so they must stay distinct.
     */
    private final static int APP_INFO_META_TYPE_INT = 0;
    private final static int APP_INFO_META_TYPE_STRING = 1;
    private final static int APP_INFO_META_TYPE_BOOLEAN = 2;
    private final static int APP_INFO_META_TYPE_DOUBLE = 3;
    private final static int APP_INFO_META_TYPE_FLOAT = 4;

    /**
     * get Int type param in the app meta data
     *
     * @param context
     * @param name
     * @return
     */
    public static int getAppMetaDataTypeInteger(Context context, String name) {
        try {
            // A missing key, or a key stored as another type, comes back as -1 because getInt
            // falls back to its default.
            return (int) getAppMetaData(context, APP_INFO_META_TYPE_INT, name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * get String type param in the app meta data
     *
     * @param context
     * @param name
     * @return
     */
    public static String getAppMetaDataTypeString(Context context, String name) {

        Object data = getAppMetaData(context, APP_INFO_META_TYPE_STRING, name);

        // The instanceof test turns a null from a missing key or a failed package lookup into a
        // null return.
        if (data instanceof String) {
            return (String) data;
        } else {
            return null;
        }
    }

    /**
     * get boolean type param in the app meta data
     *
     * @param context
     * @param name
     * @return
     */
    public static boolean getAppMetaDataTypeBoolean(Context context, String name) {
        try {
            // A missing key reads as false, the getBoolean default.
            return (boolean) getAppMetaData(context, APP_INFO_META_TYPE_BOOLEAN, name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * get double type param in the app meta data
     *
     * @param context
     * @param name
     * @return
     */
    public static double getAppMetaDataTypeDouble(Context context, String name) {
        try {
            // A missing key gives 0.0 from getDouble, not -1. The -1 appears only through the
            // catch branch.
            return (double) getAppMetaData(context, APP_INFO_META_TYPE_DOUBLE, name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * get float type param in the app meta data
     *
     * @param context
     * @param name
     * @return
     */
    public static float getAppMetaDataTypeFloat(Context context, String name) {
        try {
            // As with doubles, a missing key gives 0.0f from getFloat. Only the catch returns -1.
            return (float) getAppMetaData(context, APP_INFO_META_TYPE_FLOAT, name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * get value of param in the app meta data
     *
     * @param context
     * @param type
     * @param name
     * @return
     */
    private static Object getAppMetaData(Context context, int type, String name) {

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Swapping a null Bundle for an empty one lets an app with no meta-data element fall
            // through to each getter's default.
            if (app.metaData == null) {
                app.metaData = new Bundle();
            }

            // An unrecognised type code falls out of the switch and reaches the final null return.
            switch (type) {
                case APP_INFO_META_TYPE_INT:
                    return app.metaData.getInt(name, -1);
                case APP_INFO_META_TYPE_STRING:
                    return app.metaData.getString(name);
                case APP_INFO_META_TYPE_BOOLEAN:
                    return app.metaData.getBoolean(name);
                case APP_INFO_META_TYPE_DOUBLE:
                    return app.metaData.getDouble(name);
                case APP_INFO_META_TYPE_FLOAT:
                    return app.metaData.getFloat(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAndroidManifest(Activity context) {
        try {
            XmlResourceParser xmlPP;
            // Opens the compiled manifest of the app's own package through a package context's
            // assets.
            xmlPP = context.getApplicationContext().createPackageContext(context.getPackageName(), 0).getAssets().openXmlResourceParser("AndroidManifest.xml");
            StringBuilder builder = new StringBuilder();

            String indent = "";
            boolean firstItem = true;
            int next = -1;
            // nextToken visits every token, including text and comments. The attribute loop below
            // only emits lines on start tags, because getAttributeCount returns -1 for any other
            // event.
            while ((next = xmlPP.nextToken()) != XmlPullParser.END_DOCUMENT) {
                // The root tag gets no indent, and each later start tag adds four spaces that its
                // end tag removes. Example: manifest "", application "    ", activity "        ",
                // end of activity "    ", end of application "".
                if (next == XmlPullParser.START_TAG) {
                    if (firstItem == true) {
                        firstItem = false;
                    } else {
                        indent += "    ";
                    }
                }
                if (next == XmlPullParser.END_TAG) {
                    int len = indent.length();
                    // Clamping at zero covers the root's end tag, where indent is already empty
                    // and subtracting four would give a negative substring index.
                    if (len > 3) {
                        len -= 4;
                    } else {
                        len = 0;
                    }
                    indent = indent.substring(0, len);
                }
                for (int i = 0; i < xmlPP.getAttributeCount(); i++) {
                    // Each attribute becomes its own line of the form indent, tag name,
                    // name="value".
                    builder.append(indent + xmlPP.getName() + " " + xmlPP.getAttributeName(i) + "=\"" + xmlPP.getAttributeValue(i) + "\"\n");
                }
            }
            xmlPP.close();

            return builder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Manifest Read fail." + e.toString();
        } catch(Throwable e) {
            e.printStackTrace();
            return "Manifest Read fail. " + e.toString();
        }
    }
    
    // 현재 프로세스의 포그라운드 여부를 반환한다.
    @SuppressLint("InlinedApi")
    public static boolean isRunningForeground(Context context) { 
    	ToyLog.d( "build version:"+Build.VERSION.SDK_INT);

    	// A non-interactive device, or a screen that is off on API levels before 20, counts as
    	// background without asking ActivityManager.
    	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	if(Build.VERSION.SDK_INT >= 20) {
    		if (powerManager.isInteractive() == false) {
        		return false;
        	}
    		
    	} else
    	{
    		if (powerManager.isScreenOn() == false) {
        		return false;
        	}    		 
    	}
    	
		// Below API 21 the check compares the top activity of the single most recent task with
		// this package. An empty task list leaves componentInfo as "", which never matches.
		if(Build.VERSION.SDK_INT <21) { 
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	        @SuppressWarnings("deprecation")
			List< RunningTaskInfo > taskInfo = am.getRunningTasks(1);
	 
			String componentInfo = ""; 
			if( taskInfo != null && taskInfo.size() > 0) {
				componentInfo = taskInfo.get(0).topActivity.getPackageName(); 
			}
	 
	        return context.getPackageName().equals(componentInfo); 
		} else {
	        // From API 21 getRunningTasks no longer reports other apps' tasks, so this branch
	        // scans running processes instead. It returns true if any foreground-importance
	        // process lists this package. A null or empty list gives false.
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
	        if( procInfos != null && procInfos.size() > 0 ) {
				for (ActivityManager.RunningAppProcessInfo info : procInfos) { 
					if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						continue; 
					} 
					for (String pkg : info.pkgList) { 
						if (pkg.equals(context.getPackageName())) { 
							return true; 
						} 
					} 
				} 				
			}
 
			return false;
		} 
    }
}
