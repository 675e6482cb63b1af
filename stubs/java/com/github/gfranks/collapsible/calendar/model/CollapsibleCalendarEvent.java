// Stand-in for the collapsible calendar's event (com.github.gfranks.collapsible.calendar.model.CollapsibleCalendarEvent):
// an event marks the day it falls on.
package com.github.gfranks.collapsible.calendar.model;

import org.joda.time.LocalDate;

public abstract class CollapsibleCalendarEvent {

    public abstract LocalDate getCollapsibleEventLocalDate();
}
