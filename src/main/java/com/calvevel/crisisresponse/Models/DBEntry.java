/*
 * Holds one row of the responses table as DBHelper.getEntry reads it. The row values are fixed at
 * construction; the typed and processed flags are the only state that changes. ChatAdapter sets
 * them as the entry is shown, and LoadSavegame sets both for restored entries. Since the flags
 * live on the object, a new DBEntry read for the same id starts with both false.
 */
package com.calvevel.crisisresponse.Models;

/**
 * One entry of the game data's 'responses' table: a character message ("output") or a player
 * reply ("input"), with the ids of the entries that follow it and the pause before them.
 */
public class DBEntry {
    private final String id;
    private final String type;
    private final String text;
    /**
     * Comma-separated follow-up ids, split by Utils.ProcessFollowupString; the id "0" ends the
     * story.
     */
    private final String response_ids;
    /**
     * In seconds; Utils.DetermineDelay scales it by the delay setting.
     */
    private final int pause_duration;
    // Whether the chat has finished showing this entry as typing, and whether its follow-ups ran.
    private boolean typed = false;
    private boolean processed = false;

    public DBEntry(String id, String type, String text, String response_ids, int pause_duration) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.response_ids = response_ids;
        this.pause_duration = pause_duration;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getResponse_ids() {
        return response_ids;
    }

    public int getPause_duration() {
        return pause_duration;
    }

    public boolean isTyped() {
        return typed;
    }

    public void setTyped(boolean typed) {
        this.typed = typed;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
