/*
 * Maps one book to the Book table and adds only books not already stored.
 */
package com.valvirex.alfawzan.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

@Table(name = "Book")
public class Book extends Model{
    @Expose
    @Column(name = "book_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int bookId;

    @Expose
    @Column(name = "title")
    public String title;

    @Expose
    @Column(name = "url")
    public String url;

    public Book() {
        super();
    }

    /**
     * Saves only when no row has this book_id; an existing row stays as it is rather than being
     * replaced under the column's REPLACE rule.
     */
    public static void saveIfNotExist(Book newBook) {
        Book book = new Select().from(Book.class).where("book_id = ?", newBook.bookId)
                .executeSingle();
        if(book == null){
            newBook.save();
        }
    }
}
