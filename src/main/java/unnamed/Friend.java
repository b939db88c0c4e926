/*
 * One friend of a list the server sends: the name and the address of the picture.
 */
package unnamed;

public final class Friend {
    public final String name;
    public final String url;

    public Friend(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
