/*
 * Holds one process-wide instance of the shared services (application, Config, Synchronization and
 * ModelFacade), reached through DI.i() once DI.init has run. The constructor builds them in a
 * fixed order: it reads the tablet flag, creates Config and Synchronization, initializes Joogar,
 * registers the database, and only then creates the FacadeImpl.
 */
package tv.melnolia.android;

import net.rallemex.joogar.shared.Joogar;
import net.rallemex.joogar.shared.JoogarDatabaseBuilder;

import tv.melnolia.android.model.FacadeImpl;
import tv.melnolia.android.model.ModelFacade;
import tv.melnolia.android.model.entity.Channel;
import tv.melnolia.android.model.entity.Epg;
import tv.melnolia.android.model.entity.Recorded;
import tv.melnolia.android.model.synchronization.Synchronization;

public class DI {

    private MyApplication application;
    private Config conf;
    private Synchronization synchronization;
    private ModelFacade model;
    private static DI instance;

    /**
     * Returns null until init has been called.
     */
    public static DI i() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls, even with another application, keep
     * the existing one.
     */
    public static void init(MyApplication gApp) {
        if (instance == null) {
            instance = new DI(gApp);
        }
    }

    private DI(MyApplication gApp) {
        // Assigned before any member is built, so a DI.i() call made while the constructor is
        // still running already gets this object.
        instance = this;
        application = gApp;
        isTablet = application.getResources().getBoolean(R.bool.is_tablet);
        conf = new Config(gApp);
        synchronization = new Synchronization(gApp);
        initJoogar();
        initJoogarDatabase();
        model = new FacadeImpl();
    }

    private void initJoogar() {
        Joogar.initForAndroid(getApp());
    }

    /**
     * Uses Joogar.getInstance(), so initJoogar must have run first.
     */
    private void initJoogarDatabase() {
        JoogarDatabaseBuilder database = new JoogarDatabaseBuilder()
                .setName(Config.FILE_NAME_DB)
                .setVersion(25)
                .setDomainClasses(Channel.class, Epg.class, Recorded.class);

        Joogar.setDebug(false);

        Joogar.getInstance().addDB(database);
    }

    private boolean isTablet;

    public boolean isTablet() {
        return isTablet;
    }

    public Config getConf() {
        return conf;
    }

    public MyApplication getApp() {
        return application;
    }

    public ModelFacade getModel() {
        return model;
    }

    public Synchronization getSync() {
        return synchronization;
    }

    private int channelItemPosition;

}
