// Stand-in for Google Analytics (HitBuilders), here because no registry serves it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the hits given to {@link Tracker#send(Map)}.
 */
public class HitBuilders {

    /**
     * Builds a hit as a map of parameters.
     *
     * @param <T> The builder's own type, returned by the setters for chaining.
     */
    protected static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> mParams = new HashMap<>();

        protected HitBuilder(String hitType) {
            mParams.put("hitType", hitType);
        }

        protected T set(String name, String value) {
            mParams.put(name, value);
            @SuppressWarnings("unchecked")
            T self = (T) this;
            return self;
        }

        /**
         * @param index Index of the custom dimension.
         * @param dimension Its value.
         * @return This builder.
         */
        public T setCustomDimension(int index, String dimension) {
            return set("customDimension" + index, dimension);
        }

        /**
         * @return The hit's parameters.
         */
        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    /**
     * Builds a screen view hit.
     */
    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    /**
     * Builds an event hit.
     */
    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        /**
         * @param category The event's category.
         * @return This builder.
         */
        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        /**
         * @param action The event's action.
         * @return This builder.
         */
        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }
}
