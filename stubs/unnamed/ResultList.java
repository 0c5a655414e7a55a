// Stand-in for Google's API-client layer (a sign-in service, not rebuilt here): a list of result items.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ResultList {

    public final List<ResultItem> items = new ArrayList<>();

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
