package app.model;

/**
 * A LanguageItem read as an id and a name: the id is the position and the name is the text, so
 * the stores fill it with setPosition/setText and the screens read getId/getName.
 */
public class Option extends LanguageItem {

    public int getId() {
        return getPosition();
    }

    public void setId(int id) {
        setPosition(id);
    }

    public String getName() {
        return getText();
    }

    public void setName(String name) {
        setText(name);
    }
}
