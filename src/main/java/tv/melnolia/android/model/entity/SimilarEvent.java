/*
 * Groups a list of SearchSimilarEpg entries under one long id.
 */
package tv.melnolia.android.model.entity;

import java.util.List;

public class SimilarEvent {
    public long id;
    public List<SearchSimilarEpg> epgs;
}
