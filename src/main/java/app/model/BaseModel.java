/*
 * Empty base class whose subclasses inherit only the Serializable marker.
 */
package app.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
