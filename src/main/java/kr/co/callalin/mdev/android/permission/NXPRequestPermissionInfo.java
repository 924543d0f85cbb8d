/*
 * Describes one permission request: optional title and caution text, two display flags, and an
 * ordered map from permission name to its NXPPermission entry. A Builder collects these values,
 * with both flags defaulting to true and the map starting empty, and build hands them to the
 * constructor. The two toArray methods flatten the map in insertion order, so a name and its grant
 * result normally sit at the same index.
 */
package kr.co.callalin.mdev.android.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Set;

public class NXPRequestPermissionInfo {

    private String title;
    private String cautionText;
    private boolean visiblePrefix;
    private boolean visibleImage;

    /**
     * Insertion order is kept so toArrayRequestPermissions and toArrayRequestPermissionResults
     * line up by position.
     */
    private LinkedHashMap<String/*permission*/, NXPPermission> requestPermissionsHashMap;

    public NXPRequestPermissionInfo(Builder builder) {
        this.title = builder.title;
        this.cautionText = builder.cautionText;
        this.visiblePrefix = builder.visiblePrefix;
        this.visibleImage = builder.visibleImage;
        // The builder's own map object is stored, so the builder and this info share one map.
        this.requestPermissionsHashMap = builder.requestPermissionsHashMap;
    }

    public String getTitle() {
        return title;
    }

    public String getCautionText() {
        return cautionText;
    }

    public boolean getVisiblePrefix() {
        return visiblePrefix;
    }

    public boolean getVisibleImage() {
        return visibleImage;
    }

    public LinkedHashMap<String, NXPPermission> getRequestPermissionsHashMap() {
        return requestPermissionsHashMap;
    }

    public String[] toArrayRequestPermissions() {

        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            // A null or empty map yields a zero-length array rather than null.
            return new String[]{};
        }

        Set<String> key = requestPermissionsHashMap.keySet();
        return key.toArray(new String[key.size()]);
    }

    public int[] toArrayRequestPermissionResults() {
        int index = 0;
        if (requestPermissionsHashMap == null || requestPermissionsHashMap.isEmpty()) {
            return new int[]{};
        }

        // The array is sized by map entries, but a null value is skipped without advancing index,
        // so later results move one slot earlier and the last slot stays 0; for values A, null, C
        // the result is [A's result, C's result, 0].
        int[] array = new int[requestPermissionsHashMap.size()];
        for (NXPPermission permission : requestPermissionsHashMap.values()) {
            if (permission != null) {
                array[index] = permission.getGrantResult();
                index++;
            }
        }
        return array;
    }

    @Override
    public String toString() {
        return "title: " + title
                + ", cautionText: " + cautionText
                + ", visibleImage: " + visibleImage
                + ", visiblePrefix: " + visiblePrefix
                + ", permissions: " + requestPermissionsHashMap.toString();
    }

    public static class Builder {

        private String title;
        private String cautionText;
        /**
         * Both flags start true, so they are only off when a caller sets them false.
         */
        private boolean visiblePrefix = true;
        private boolean visibleImage = true;

        private LinkedHashMap<String/*permission*/, NXPPermission> requestPermissionsHashMap = new LinkedHashMap<>();

        public Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        public Builder setCautionText(@Nullable String cautionText) {
            this.cautionText = cautionText;
            return this;
        }

        public Builder setVisiblePrefix(boolean visiblePrefix) {
            this.visiblePrefix = visiblePrefix;
            return this;
        }

        public Builder setVisibleImage(boolean visibleImage) {
            this.visibleImage = visibleImage;
            return this;
        }

        /**
         * Adding a name that is already present replaces its entry, but LinkedHashMap keeps the
         * name's original position.
         */
        public Builder addPermission(@NonNull String permission) {
            if (requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission));
            }
            return this;
        }

        /**
         * The grantResult stored here is what toArrayRequestPermissionResults later reads back
         * through getGrantResult.
         */
        public Builder addPermission(@NonNull String permission, int grantResult) {
            if (requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, grantResult));
            }
            return this;
        }

        public Builder addPermission(@NonNull String permission, int grantResult, String description) {
            if (requestPermissionsHashMap != null) {
                requestPermissionsHashMap.put(permission, new NXPPermission(permission, grantResult, description));
            }
            return this;
        }

        /**
         * Because the map is passed by reference, calling addPermission on this builder after
         * build also changes the returned info.
         */
        public NXPRequestPermissionInfo build() {
            return new NXPRequestPermissionInfo(this);
        }
    }
}
