/*
 * Maps one audio item to the Audio table, linked to its parent Dars row, and saves new items
 * without overwriting stored ones.
 */
package com.valvirex.alfawzan.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;

@Table(name = "Audio")
public class Audio extends Model{
    @Expose
    @Column(name = "audio_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int audioId;

    @Expose
    @Column(name = "title")
    public String title;

    @Expose
    @Column(name = "url")
    public String url;

    @Expose
    @Column(name = "download_url")
    public String download_url;

    @Expose
    @Column(name = "visited")
    public boolean visited;

    @Expose
    @Column(name = "bookmarked")
    public boolean bookmarked;

    @Expose
    @Column(name = "category")
    public int category;

    @Expose
    @Column(name = "audio_size")
    public int audio_size;

    @Expose
    @Column(name = "hasTranscript")
    public boolean hasTranscript;

    @Expose
    @Column(name = "transcript_text")
    public String transcript_text;

    /**
     * Foreign key to the parent Dars row; deleting that row deletes its audios too, and updates to
     * it are restricted.
     */
    @Expose
    @Column(name = "dars", onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.RESTRICT)
    public Dars dars;

    public Audio() {
        super();
    }

    /**
     * Looks the audio_id up first and saves only when no row has it, so a stored row, with its
     * visited and bookmarked values, is kept rather than replaced by the REPLACE conflict rule.
     */
    public static void saveIfNotExist(Audio newAudio) {
        Audio audio = new Select().from(Audio.class).where("audio_id = ?", newAudio.audioId)
                .executeSingle();
        if(audio == null){
            newAudio.save();
        }
    }
}
