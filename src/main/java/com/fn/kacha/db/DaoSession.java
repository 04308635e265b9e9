/*
 * Sets up one greenDAO session: it clones each DAO config from the shared map and gives each clone
 * an identity scope of the given type. It then builds BookDao and PageDao on those configs and
 * registers them by entity class.
 */
package com.fn.kacha.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookDaoConfig;
    private final DaoConfig pageDaoConfig;

    private final BookDao bookDao;
    private final PageDao pageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope made next belongs to this session only, not to every
        // session built from the same map.
        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        pageDaoConfig = daoConfigMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(type);

        bookDao = new BookDao(bookDaoConfig, this);
        pageDao = new PageDao(pageDaoConfig, this);

        registerDao(Book.class, bookDao);
        registerDao(Page.class, pageDao);
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public PageDao getPageDao() {
        return pageDao;
    }
}
