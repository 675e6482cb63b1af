package app.task;

import com.github.gfranks.collapsible.calendar.model.CollapsibleCalendarEvent;

import org.joda.time.LocalDate;

public class TaskIdHolder extends CollapsibleCalendarEvent {

    private long id;

    /**
     * The id is held as given and only handed on when getCollapsibleEventLocalDate() builds the LocalDate value.
     */
    public TaskIdHolder(long mID) {
        this.id = mID;
    }

    @Override
    public LocalDate getCollapsibleEventLocalDate() {
        return new LocalDate(this.id);
    }
}
