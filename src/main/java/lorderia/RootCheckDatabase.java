/*
 * Defines the app's single "rootcheck" database at version 1, whose helper, when created, first
 * registers the root and BusyBox history tables.
 */
package lorderia;

import com.jrummyapps.android.app.AppContext;

import storage.Database;
import storage.DatabaseHelper;

public class RootCheckDatabase extends Database {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final RootCheckDatabase instance = new RootCheckDatabase();

    private RootCheckDatabase() {}

    public static RootCheckDatabase getInstance() {
        return instance;
    }

    @Override
    protected DatabaseHelper createHelper() {
        addTable(new RootCheckHistory());
        addTable(new BusyboxCheckHistory());
        return new DatabaseHelper(AppContext.getContext(), this);
    }

    @Override
    public String getName() {
        return "rootcheck";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
