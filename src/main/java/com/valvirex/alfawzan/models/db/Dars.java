/*
 * Maps one dars to the Dars table; its audios point back to it and are read through getAudios.
 */
package com.valvirex.alfawzan.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.util.List;

@Table(name = "Dars")
public class Dars extends Model{
    @Expose
    @Column(name = "dars_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int darsId;

    @Expose
    @Column(name = "title")
    public String title;

    @Expose
    @Column(name = "url")
    public String url;

    @Expose
    @Column(name = "bookmarked")
    public boolean bookmarked;

    public Dars() {
        super();
    }

    /**
     * Returns the Audio rows whose dars column holds this row's id, through ActiveAndroid's
     * getMany.
     */
    public List<Audio> getAudios(){
        return getMany(Audio.class, "Dars");
    }
}
