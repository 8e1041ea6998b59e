package unnamed;

/**
 * Slot of the app's managers that is handed to AppFacade but never filled or read.
 */
public class SortState {
}
