package app.component;

/**
 * A part that a Manager is built from; ManagerFactory hands two of them in.
 */
public interface Component {
}
