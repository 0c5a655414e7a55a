/*
 * Holds a JSON payload with an entry list and metadata; both nested types are empty.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public final class PayloadHolder {
    public JSONObject json;
    public List<Entry> entries;
    public Meta meta;

    public static final class Entry {}
    public static final class Meta {}
}
