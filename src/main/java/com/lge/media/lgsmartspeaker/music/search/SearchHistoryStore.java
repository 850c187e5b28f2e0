/*
 * Reads and writes the search history table through an ORMLite DAO taken from the shared database
 * helper. addWord gives each new word an order one above the current maximum and trims older rows
 * so the table stays small. clearHistory and removeById delete rows. SQL errors are printed and
 * swallowed in every method.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.content.Context;
import android.provider.BaseColumns;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;

import java.sql.SQLException;

public class SearchHistoryStore {
	private Dao<SearchHistory, Long> dao;

	public SearchHistoryStore(Context context) {
		this.dao = OpenHelperManager.getHelper(context, PlaylistsDatabaseHelper.class).getSearchHistoryDao();
	}

	/**
	 * Returns the highest stored order, or -1 when the table is empty or the query fails, so the
	 * first word gets order 0.
	 */
	private int getLatestOrder() {
		int order = -1;

		try {
			QueryBuilder<SearchHistory, Long> getLatestHistoryQuery = this.dao.queryBuilder();
			getLatestHistoryQuery.orderBy("order", false);
			SearchHistory latestHistory = getLatestHistoryQuery.queryForFirst();
			if (latestHistory != null) {
				order = latestHistory.getOrder();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return order;
	}

	public long addWord(String newWord) {
		try {
			// Duplicates are not checked, so searching a word again adds a new row with a higher
			// order.
			SearchHistory searchHistory = new SearchHistory(newWord, this.getLatestOrder() + 1);
			QueryBuilder<SearchHistory, Long> idQuery = this.dao.queryBuilder();
			long count = idQuery.selectColumns(BaseColumns._ID).countOf();
			// With 19 or more rows, all but the 19 with the highest order are deleted before
			// inserting. For example, 25 rows drop to 19, and the insert brings the total to 20.
			if (count >= 19L) {
				// keep only the newest entries
				idQuery.reset();
				idQuery.selectColumns(BaseColumns._ID).orderBy("order", false).limit(19L);
				DeleteBuilder<SearchHistory, Long> deleteBuilder = this.dao.deleteBuilder();
				deleteBuilder.where().notIn(BaseColumns._ID, idQuery);
				deleteBuilder.delete();
			}

			this.dao.create(searchHistory);
			// historyId is filled in by the DAO's create call. A failure returns 0.
			return searchHistory.historyId;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	public void clearHistory() {
		try {
			DeleteBuilder<SearchHistory, Long> deleteBuilder = this.dao.deleteBuilder();
			this.dao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void removeById(long id) {
		try {
			DeleteBuilder<SearchHistory, Long> deleteBuilder = this.dao.deleteBuilder();
			// An id that matches no row deletes nothing and raises no error.
			deleteBuilder.where().idEq(id);
			this.dao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
