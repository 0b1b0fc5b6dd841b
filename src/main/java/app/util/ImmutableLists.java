package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {
    @SuppressWarnings("unchecked")
    public static <T> List<T> asUnmodifiableList(final Object[] array) {
        final var list = new ArrayList<T>(array.length);

        for (final Object item : array) {
            // Null elements throw NullPointerException; the unchecked cast never verifies element
            // types here.
            list.add(Objects.requireNonNull((T) item));
        }

        return Collections.unmodifiableList(list);
    }

}
