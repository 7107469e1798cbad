/*
 * Creates, upgrades and hands out ORMLite DAOs for the app's SQLite database, covering thirteen
 * table classes. onCreate builds each table from its class. onUpgrade runs when the stored version
 * is below DATABASE_VERSION; it drops all thirteen tables and rebuilds them, so cached rows are
 * discarded rather than migrated. Each getter creates its RuntimeExceptionDao on first use and
 * caches it in a field. close() clears those fields so later calls fetch fresh DAOs.
 */
package cn.tornevio.mobile.hnrb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.tornevio.mobile.hnrb.db.table.BiaoqianList;
import cn.tornevio.mobile.hnrb.db.table.CommentForNews;
import cn.tornevio.mobile.hnrb.db.table.DingyueList;
import cn.tornevio.mobile.hnrb.db.table.IMG;
import cn.tornevio.mobile.hnrb.db.table.LeftChannel;
import cn.tornevio.mobile.hnrb.db.table.NewsDetail;
import cn.tornevio.mobile.hnrb.db.table.NewsListItem;
import cn.tornevio.mobile.hnrb.db.table.RelatedNews;
import cn.tornevio.mobile.hnrb.db.table.Tuji;
import cn.tornevio.mobile.hnrb.db.table.WelcomeAD;
import cn.tornevio.mobile.hnrb.db.table.WenzhengArea;
import cn.tornevio.mobile.hnrb.db.table.WenzhengLeader;
import cn.tornevio.mobile.hnrb.db.table.ZhuantiList;
import cn.tornevio.mobile.hnrb.util.Logcat;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper  extends OrmLiteSqliteOpenHelper {
	/**
	 * File name under the app's private databases directory; changing it starts a new empty
	 * database instead of upgrading the old one.
	 */
	private static final String DATABASE_NAME = "hnrb.db";
    /**
     * Raising this number makes the next open of an existing database run onUpgrade, which wipes
     * and recreates every table below.
     */
    public static final int DATABASE_VERSION = 27;

    /**
     * Each DAO field starts null, is filled by its getter on first use and is reused until close()
     * resets it.
     */
    private RuntimeExceptionDao<WelcomeAD, Integer> welcomeAD = null;               // 欢迎页面的广告
    private RuntimeExceptionDao<DingyueList, Integer> dingyueList = null;           // 订阅列表
    private RuntimeExceptionDao<NewsListItem, Integer> newsListItem = null;         // 栏目列表
    private RuntimeExceptionDao<Tuji, Integer> tuji = null;                         // 图集
    private RuntimeExceptionDao<NewsDetail, Integer> newsDetail = null;             // 新闻详情
    private RuntimeExceptionDao<IMG, Integer> img = null;                           // 图片
    private RuntimeExceptionDao<RelatedNews, Integer> relatedNews = null;           // 相关新闻
    private RuntimeExceptionDao<CommentForNews, Integer> commentForNews = null;     // 新闻评论
    private RuntimeExceptionDao<BiaoqianList, Integer> biaoqianList = null;         // 标签列表
    private RuntimeExceptionDao<WenzhengArea, Integer> wenzhengArea = null;         // 问政的地域信息
    private RuntimeExceptionDao<WenzhengLeader, Integer> wenzhengLeader = null;     // 问政的领导信息
    private RuntimeExceptionDao<ZhuantiList, Integer> zhuantiList = null;           // 专题列表
    private RuntimeExceptionDao<LeftChannel, Integer> leftChannels = null;          // 侧滑栏栏目信息

	/**
	 * A null cursor factory gives SQLite's default cursors. The file is not opened here;
	 * SQLiteOpenHelper opens it, and calls onCreate or onUpgrade, the first time a connection is
	 * needed.
	 */
	public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A failure in any createTable stops the sequence: tables already created stay, the rest
        // are skipped, and the error is only logged and printed without reaching the caller.
        try {
        	TableUtils.createTable(connectionSource, WelcomeAD.class);
        	TableUtils.createTable(connectionSource, DingyueList.class);
        	TableUtils.createTable(connectionSource, NewsListItem.class);
        	TableUtils.createTable(connectionSource, Tuji.class);
        	TableUtils.createTable(connectionSource, NewsDetail.class);
        	TableUtils.createTable(connectionSource, IMG.class);
        	TableUtils.createTable(connectionSource, RelatedNews.class);
        	TableUtils.createTable(connectionSource, CommentForNews.class);
        	TableUtils.createTable(connectionSource, BiaoqianList.class);
        	TableUtils.createTable(connectionSource, WenzhengArea.class);
        	TableUtils.createTable(connectionSource, WenzhengLeader.class);
            TableUtils.createTable(connectionSource, ZhuantiList.class);
            TableUtils.createTable(connectionSource, LeftChannel.class);
        } catch (SQLException e) {
            Logcat.E("创建数据库失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
        	// The true flag ignores errors, so dropping a table that does not exist yet does not
        	// abort the upgrade.
        	TableUtils.dropTable(connectionSource, WelcomeAD.class, true);
        	TableUtils.dropTable(connectionSource, DingyueList.class, true);
        	TableUtils.dropTable(connectionSource, NewsListItem.class, true);
        	TableUtils.dropTable(connectionSource, Tuji.class, true);
        	TableUtils.dropTable(connectionSource, NewsDetail.class, true);
        	TableUtils.dropTable(connectionSource, IMG.class, true);
        	TableUtils.dropTable(connectionSource, RelatedNews.class, true);
        	TableUtils.dropTable(connectionSource, CommentForNews.class, true);
        	TableUtils.dropTable(connectionSource, BiaoqianList.class, true);
        	TableUtils.dropTable(connectionSource, WenzhengArea.class, true);
        	TableUtils.dropTable(connectionSource, WenzhengLeader.class, true);
        	TableUtils.dropTable(connectionSource, ZhuantiList.class, true);
            TableUtils.dropTable(connectionSource, LeftChannel.class, true);
            // Rebuilding through onCreate keeps the schema identical to a first install. A table
            // class added to onCreate but not to the drop list above would make its createTable
            // fail here, because the table would still exist.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            // The exception is swallowed, so the open completes and the database is recorded at
            // the new version whatever state the tables are in.
            Logcat.E("更新数据库失败", e);
        	e.printStackTrace();
        }
    }

    /**
     * Asks ORMLite for the DAO only on the first call and keeps it, so later calls return the same
     * object until close() clears it. Every getter below follows this pattern for its own table
     * class.
     */
    public RuntimeExceptionDao<WelcomeAD, Integer> getWelcomeADDao() {
        if (welcomeAD == null) {
        	welcomeAD = getRuntimeExceptionDao(WelcomeAD.class);
        }
        return welcomeAD;
    }
    
    public RuntimeExceptionDao<DingyueList, Integer> getDingyueListDao() {
        if (dingyueList == null) {
        	dingyueList = getRuntimeExceptionDao(DingyueList.class);
        }
        return dingyueList;
    }

    public RuntimeExceptionDao<NewsListItem, Integer> getNewsListItemDao() {
        if (newsListItem == null) {
        	newsListItem = getRuntimeExceptionDao(NewsListItem.class);
        }
        return newsListItem;
    }
    
    public RuntimeExceptionDao<Tuji, Integer> getTujiDao() {
        if (tuji == null) {
        	tuji = getRuntimeExceptionDao(Tuji.class);
        }
        return tuji;
    }
    
    public RuntimeExceptionDao<NewsDetail, Integer> getNewsDetailDao() {
        if (newsDetail == null) {
        	newsDetail = getRuntimeExceptionDao(NewsDetail.class);
        }
        return newsDetail;
    }
    
    public RuntimeExceptionDao<IMG, Integer> getIMGDao() {
        if (img == null) {
        	img = getRuntimeExceptionDao(IMG.class);
        }
        return img;
    }
    
    public RuntimeExceptionDao<RelatedNews, Integer> getRelatedNewsDao() {
        if (relatedNews == null) {
        	relatedNews = getRuntimeExceptionDao(RelatedNews.class);
        }
        return relatedNews;
    }
    
    
    public RuntimeExceptionDao<CommentForNews, Integer> getCommentForNewsDao() {
        if (commentForNews == null) {
        	commentForNews = getRuntimeExceptionDao(CommentForNews.class);
        }
        return commentForNews;
    }
    
    
    public RuntimeExceptionDao<BiaoqianList, Integer> getBiaoqianListDao() {
        if (biaoqianList == null) {
        	biaoqianList = getRuntimeExceptionDao(BiaoqianList.class);
        }
        return biaoqianList;
    }
    
    public RuntimeExceptionDao<WenzhengArea, Integer> getWenzhengAreaDao() {
        if (wenzhengArea == null) {
        	wenzhengArea = getRuntimeExceptionDao(WenzhengArea.class);
        }
        return wenzhengArea;
    }
    
    public RuntimeExceptionDao<WenzhengLeader, Integer> getWenzhengLeaderDao() {
        if (wenzhengLeader == null) {
        	wenzhengLeader = getRuntimeExceptionDao(WenzhengLeader.class);
        }
        return wenzhengLeader;
    }

    public RuntimeExceptionDao<ZhuantiList, Integer> getZhuantiListDao(){
        if(zhuantiList == null){
            zhuantiList = getRuntimeExceptionDao(ZhuantiList.class);
        }
        return zhuantiList;
    }

    public RuntimeExceptionDao<LeftChannel, Integer> getLeftChannelDao(){
        if(leftChannels == null){
            leftChannels = getRuntimeExceptionDao(LeftChannel.class);
        }
        return leftChannels;
    }
    
    /**
     * Closes the connection source through the superclass first, then drops every cached DAO. The
     * next getter call then asks ORMLite for a new DAO instead of returning one tied to the closed
     * connection.
     */
    @Override
    public void close() {
        super.close();
        welcomeAD = null;
        dingyueList = null;
        newsListItem = null;
        tuji = null;
        newsDetail = null;
        img = null;
        relatedNews = null;
        commentForNews = null;
        biaoqianList = null;
        wenzhengArea = null;
        wenzhengLeader = null;
        zhuantiList = null;
        leftChannels = null;
    }
}
