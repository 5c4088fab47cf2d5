/*
 * Subclasses register their tables inside createHelper; getHelper calls it lazily and again after
 * the application context changes, clearing the old registrations first so no table is kept from
 * the previous helper. DatabaseHelper reads the registered tables back through getTables when it
 * creates or upgrades the file, in registration order.
 */
package storage;

import com.jrummyapps.android.app.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An SQLite database made of {@link DatabaseTable}s, which {@link #createHelper()} registers.
 */
public abstract class Database {

  private final Map<String, DatabaseTable<?>> tables = new LinkedHashMap<>();
  private DatabaseHelper helper;

  /** Registers the tables (addTable) and returns the helper that opens the database. */
  protected abstract DatabaseHelper createHelper();

  /** The file name of the database. */
  public abstract String getName();

  public abstract int getVersion();

  /**
   * The helper, created on first use. A new application (a new context, e.g. the next test run in
   * the same process) gets a new helper.
   */
  public synchronized DatabaseHelper getHelper() {
    if (helper == null || helper.context != AppContext.getContext()) {
      if (helper != null) {
        helper.close();
      }
      tables.clear();
      helper = createHelper();
    }
    return helper;
  }

  protected void addTable(DatabaseTable<?> table) {
    // Keyed by table name; a second table with the same name replaces the first but keeps its
    // place in the order.
    tables.put(table.getTableName(), table);
  }

  /** The table of that name, or null. */
  public DatabaseTable<?> getTable(String name) {
    // Makes sure the tables are registered before one is looked up.
    getHelper();
    synchronized (this) {
      return tables.get(name);
    }
  }

  synchronized List<DatabaseTable<?>> getTables() {
    return new ArrayList<>(tables.values());
  }
}
