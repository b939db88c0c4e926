/*
 * The command line shown under an edited scroll list: the label of its cancel command, taking one
 * line of the small font while there is a label.
 */
package unnamed;

public final class CommandBar {
    private static CommandBar instance = new CommandBar();
    public String cancelCommand = "";

    public static CommandBar getInstance() {
        return instance;
    }

    public boolean isActive() {
        return this.cancelCommand.length() > 0;
    }

    public int measure(Painter p) {
        return this.isActive() ? AppState.fontSmall.getHeight() + 2 : 0;
    }
}
