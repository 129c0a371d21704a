/*
 * Keeps Buffer entries keyed by integer id with a change counter: each add, create or remove
 * increments modCount, commit flushes every entry and saves the counter, and rollback rolls back
 * every entry and restores the saved counter. isLooping reports unsaved changes; every method but
 * finish is synchronized, and finish goes through synchronized commit.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class EntryTable implements Table {

    private Hashtable entries = new Hashtable(89);
    private int modCount = 0;
    private int savedCount = 0;

    public synchronized void addEntry(int id, Buffer entry) {

        entries.put(new Integer(id), entry);
        modCount++;
    }

    public synchronized Buffer getEntry(int id) {
        return (Buffer) entries.get(new Integer(id));
    }

    public synchronized boolean commit() {

        for (Enumeration it = entries.elements(); it.hasMoreElements();) {
            ((Buffer) it.nextElement()).flush();
        }
        savedCount = modCount;

        // Compares modCount with zero, not with savedCount, so the result reflects whether any
        // change was ever counted.
        return modCount != 0;
    }

    public synchronized Cell createEntry(int id) {

        Cell entry = new Cell();

        entries.put(new Integer(id), entry);

        modCount++;

        return entry;
    }

    public synchronized void removeEntry(int id) {
        entries.remove(new Integer(id));
        modCount++;
    }

    public synchronized void rollback() {

        for (Enumeration it = entries.elements();
                it.hasMoreElements();) {
            ((Buffer) it.nextElement()).rollback();
        }
        // Restoring the counter makes isLooping false again; entries added or removed since the
        // commit stay as they are in the table.
        modCount = savedCount;
    }

    // Table: true while entries changed since the last commit
    public synchronized boolean isLooping() {
        return modCount != savedCount;
    }

    // Table: the changes are done, commit them
    public void finish() {
        commit();
    }
}
