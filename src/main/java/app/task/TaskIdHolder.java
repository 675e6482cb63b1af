package app.task;

import g5.b_2;

import uh.m_2;

public class TaskIdHolder extends b_2 {

    private long id;

    /**
     * The id is held as given and only handed on when a() builds the m_2 value.
     */
    public TaskIdHolder(long mID) {
        this.id = mID;
    }

    @Override
    public m_2 a() {
        return new m_2(this.id);
    }
}
