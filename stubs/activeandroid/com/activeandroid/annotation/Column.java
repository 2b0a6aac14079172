/*
 * Stand-in for ActiveAndroid's @Column (the library is served by no registry here): a field that
 * is stored in a column of its Model's table, with the column's UNIQUE and REFERENCES rules.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    /** SQLite's ON CONFLICT resolutions; ABORT is SQLite's own default. */
    enum ConflictAction {
        ABORT, REPLACE
    }

    /** SQLite's foreign key actions, written with a space for the underscore; NO ACTION is the default. */
    enum ForeignKeyAction {
        NO_ACTION, CASCADE, RESTRICT
    }
}
