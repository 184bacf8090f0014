package com.valsaren.android.regular.search.v2;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * A query the user searched for, kept as search history.
 */
@Table(name = "SearchQuery")
public class SearchQuery extends Model {

    @Column(name = "QUERY")
    public String query;

    @Column(name = "DATE")
    public Date date = new Date();
}
