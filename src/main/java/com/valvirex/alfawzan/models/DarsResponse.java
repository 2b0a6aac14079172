/*
 * Holds an error flag and the Dars list of one response.
 */
package com.valvirex.alfawzan.models;

import com.valvirex.alfawzan.models.db.Dars;

import java.util.List;

public class DarsResponse {
    public boolean error;
    public List<Dars> darsList;
}
