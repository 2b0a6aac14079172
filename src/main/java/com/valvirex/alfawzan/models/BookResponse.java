/*
 * Holds an error flag and the Book list of one response.
 */
package com.valvirex.alfawzan.models;

import com.valvirex.alfawzan.models.db.Book;

import java.util.List;

public class BookResponse {
    public boolean error;
    public List<Book> bookList;
}
