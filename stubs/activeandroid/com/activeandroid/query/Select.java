/*
 * Stand-in for ActiveAndroid's Select (the library is served by no registry here):
 * new Select().from(Class).where(clause, args).orderBy(order).limit(n), then execute() for the
 * rows or executeSingle() for the first one. The clauses are SQL as the app writes them; the args
 * are bound as parameters, a boolean as 1 or 0.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private String where;
    private String[] args;
    private String orderBy;
    private String limit;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            this.args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Select limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) Model.select(type, where, args, orderBy, limit);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
