/*
 * Holds one greenDAO session over a SQLiteDatabase with a DAO for each of five entity types:
 * Goods, TicketSaleInfo, FileFormat, User and ticket_scaninfo. The constructor takes each DAO's
 * config from the shared map, clones it and gives the clone an identity scope of the requested
 * type. It then builds the DAO on that clone and registers the DAO against its entity class.
 * clear() later empties those same identity scopes, and the getters hand out the DAOs built here.
 */
package com.talvatra.zwsaleticket.dao;

import android.database.sqlite.SQLiteDatabase;

import com.talvatra.zwsaleticket.bean.FileFormat;
import com.talvatra.zwsaleticket.bean.Goods;
import com.talvatra.zwsaleticket.bean.TicketSaleInfo;
import com.talvatra.zwsaleticket.bean.User;
import com.talvatra.zwsaleticket.bean.ticket_scaninfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig goodsDaoConfig;
    private final DaoConfig ticketSaleInfoDaoConfig;
    private final DaoConfig fileFormatDaoConfig;
    private final DaoConfig userDaoConfig;
    private final GoodsDao goodsDao;
    private final TicketSaleInfoDao ticketSaleInfoDao;
    private final FileFormatDao fileFormatDao;
    private final UserDao userDao;
    private final DaoConfig ticket_scaninfoDaoConfig;
    private final ticket_scaninfoDao ticket_scaninfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before initIdentityScope runs, so the identity scope belongs to
        // this session and the map's entry stays untouched; a DAO class missing from the map makes
        // get return null and the constructor fail with a NullPointerException.
        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        ticketSaleInfoDaoConfig = daoConfigMap.get(TicketSaleInfoDao.class).clone();
        ticketSaleInfoDaoConfig.initIdentityScope(type);

        fileFormatDaoConfig = daoConfigMap.get(FileFormatDao.class).clone();
        fileFormatDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        goodsDao = new GoodsDao(goodsDaoConfig, this);
        ticketSaleInfoDao = new TicketSaleInfoDao(ticketSaleInfoDaoConfig, this);
        fileFormatDao = new FileFormatDao(fileFormatDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // This block runs after the other four DAOs are built; each DAO receives only its own
        // cloned config plus this session.
        ticket_scaninfoDaoConfig = daoConfigMap.get(ticket_scaninfoDao.class).clone();
        ticket_scaninfoDaoConfig.initIdentityScope(type);

        ticket_scaninfoDao = new ticket_scaninfoDao(ticket_scaninfoDaoConfig, this);

        // Registration keys each DAO by its entity class, which lets the base session's generic
        // calls that take an entity object find the right DAO.
        registerDao(Goods.class, goodsDao);
        registerDao(TicketSaleInfo.class, ticketSaleInfoDao);
        registerDao(FileFormat.class, fileFormatDao);
        registerDao(User.class, userDao);
        registerDao(ticket_scaninfo.class, ticket_scaninfoDao);
    }
    
    /**
     * Empties the cached entity objects of all five identity scopes without touching the database,
     * so later loads build fresh objects from the stored rows.
     */
    public void clear() {
        goodsDaoConfig.getIdentityScope().clear();
        ticketSaleInfoDaoConfig.getIdentityScope().clear();
        fileFormatDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        ticket_scaninfoDaoConfig.getIdentityScope().clear();
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public TicketSaleInfoDao getTicketSaleInfoDao() {
        return ticketSaleInfoDao;
    }

    public FileFormatDao getFileFormatDao() {
        return fileFormatDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ticket_scaninfoDao getTicket_scaninfoDao() {
        return ticket_scaninfoDao;
    }

}
