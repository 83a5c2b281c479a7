package org.obvivex.view.bean;

import java.util.List;

/** The items of one pager page. */
public class PagerBean<T> {
    public List<T> dataList;
}
