// Stand-in for MediaRouter v7's android.support.v7.media.MediaRouteSelector
// (com.android.support:mediarouter-v7, not served by any registry).
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MediaRouter v7's MediaRouteSelector (com.android.support:mediarouter-v7, not
 * served by any registry): the control categories of the routes a caller wants.
 */
public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    /**
     * With no equals or hashCode here, two selectors with the same categories are unequal, unlike
     * the library, which compares their category lists.
     */
    private final List<String> controlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    public List<String> getControlCategories() {
        return new ArrayList<>(controlCategories);
    }

    public boolean hasControlCategory(String category) {
        return controlCategories.contains(category);
    }

    public boolean isEmpty() {
        return controlCategories.isEmpty();
    }

    @Override
    public String toString() {
        return "MediaRouteSelector{ controlCategories=" + controlCategories + " }";
    }

    public static final class Builder {
        private final List<String> controlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return controlCategories.isEmpty() ? EMPTY : new MediaRouteSelector(new ArrayList<>(controlCategories));
        }
    }
}
