/*
 * Holds an error flag and the Audio list of one response.
 */
package com.valvirex.alfawzan.models;

import com.valvirex.alfawzan.models.db.Audio;

import java.util.List;

public class AudioResponse {
    public boolean error;
    public List<Audio> audioList;
}
