/*
 * Wraps one list of SubSortDataResult entries in the public field list.
 */
package org.zl.jtapp.model;

import java.util.List;

public class SortSubResponse {
    public List<SubSortDataResult> list;
}
