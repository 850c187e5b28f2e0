/*
 * Shows and edits the saved search history. A loader queries the history table, optionally
 * filtered with a LIKE on the word column and ordered by order descending. The resulting cursor
 * goes into a MusicSearchRecyclerAdapter. Tapping a row submits that word through
 * MusicSearchActivity, and the delete and clear-all buttons change the table through
 * SearchHistoryStore. After each change disableCoachMark requeries the cursor. Once loading
 * finishes, showProgress installs a listener that switches between the empty view and the list.
 */
package com.lge.media.lgsmartspeaker.music.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.CursorDataLoader;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.music.local.playlists.PlaylistsDatabaseHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.SQLException;

public class SearchFragment extends MediaFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, MusicSearchRecyclerAdapter.ViewHolder.ItemClickListener {
	/**
	 * Created in onCreate, before any view or click handler can use it.
	 */
	private SearchHistoryStore historyStore = null;
	public static final String FRAGMENT_TAG = "a";

	@Retention(RetentionPolicy.RUNTIME)
	public @interface SearchFragmentMarker {}
	/**
	 * True when this class or its direct superclass carries SearchFragmentMarker. It decides
	 * whether the bottom bar shows on a non-empty list.
	 */
	protected boolean isSearchTab = false;

	private MusicSearchRecyclerAdapter adapter;
	private RecyclerView recyclerView;

	private View createView(LayoutInflater inflater, ViewGroup container) {
		Context context = inflater.getContext();
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
		RecyclerView.ItemDecoration decoration = new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL);
		return inflateList(inflater, container, layoutManager, decoration, R.layout.fragment_music_search_recycler);
	}

	private View inflateList(LayoutInflater inflater, ViewGroup container, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecorator, int layout) {
		View rootView = inflater.inflate(layout, container, false);
		// The adapter starts with no cursor and shows nothing until onLoadFinished swaps one in.
		this.adapter = new MusicSearchRecyclerAdapter(getActivity(), null, this);

		this.recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setAdapter(this.adapter);
		this.recyclerView.setLayoutManager(layoutManager);

		if (itemDecorator != null) {
			this.recyclerView.addItemDecoration(itemDecorator);
		}

		this.loadingView = rootView.findViewById(R.id.empty_view);
		View removeAllButton = rootView.findViewById(R.id.clear_all);
		removeAllButton.setOnClickListener(this::onCoachMarkExitClick);

		return rootView;
	}

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	/**
	 * The clear-all button deletes every history row, then requeries so the list empties.
	 */
	private void onCoachMarkExitClick(View view) {
		this.historyStore.clearHistory();
		disableCoachMark();
	}

	/**
	 * Changes visibility only between VISIBLE and GONE, and only when it changes. For example
	 * show=false on an INVISIBLE view sets GONE, while show=true on a VISIBLE view does nothing. A
	 * null view is ignored.
	 */
	private void setViewVisible(View view, boolean show) {
		if (view != null) {
			int visibility = view.getVisibility();
			if (!show || visibility == View.VISIBLE) {
				if (!show) {
					if (visibility == View.GONE) {
						return;
					}

					visibility = View.GONE;
				} else {
					return;
				}
			} else {
				visibility = View.VISIBLE;
			}

			view.setVisibility(visibility);
		}
	}

	/**
	 * Clears the action bar title and makes the bar visible if it was hidden.
	 */
	private void dismissCoachMarkIfShown() {
		ActionBar actionBar = getSupportActionBarOrNull();
		if (actionBar != null) {
			actionBar.setTitle("");
			if (!actionBar.isShowing()) {
				actionBar.show();
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
		return new CursorDataLoader(getActivity()) {
			@Override
			public Cursor loadInBackground() {
				return queryCursor();
			}

			@Override
			public Cursor queryCursor() {
				String filter = null;
				if (args != null) {
					// The filter is read from the loader's arguments. onActivityCreated passes
					// null args, so the first load lists the whole history.
					filter = args.getString("loader_word_key");
				}

				Cursor resultCursor = null;
				PlaylistsDatabaseHelper helper = OpenHelperManager.getHelper(SearchFragment.this.getActivity(), PlaylistsDatabaseHelper.class);

				try {
					Dao<SearchHistory, Long> historyQueryDao = helper.getSearchHistoryDao();
					if (historyQueryDao != null) {
						QueryBuilder formatDao = historyQueryDao.queryBuilder();

						if (filter != null && !filter.isEmpty()) {
							// A filter such as ab becomes %ab%, which matches any word containing
							// ab. SelectArg binds it as a query parameter.
							String likeValue = "%" + filter + "%";
							formatDao.where().like("word", new SelectArg(likeValue));
						}

						// Sorts newest first, assuming higher order values are newer, as
						// SearchHistoryStore assigns them.
						formatDao.orderBy("order", false);
						CompiledStatement compiledStatement = formatDao.prepare().compile(helper.getConnectionSource().getReadWriteConnection(historyQueryDao.getTableName()), StatementBuilder.StatementType.SELECT);
						resultCursor = ((AndroidCompiledStatement)compiledStatement).getCursor();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// historyStore (onCreate) holds a reference, so the database stays open for the cursor.
					OpenHelperManager.releaseHelper();
				}

				if (resultCursor != null) {
					// Calling getCount makes the SQLite cursor run its query and fill its window
					// on this background thread instead of on the UI thread.
					resultCursor.getCount();
				}

				return resultCursor;
			}
		};
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		this.adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The old cursor returned by swapCursor is not used here. The empty-state listener is
		// installed after the swap so its first check sees the new count.
		this.adapter.swapCursor(data);

		showProgress();
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		Cursor cursor = (Cursor) this.adapter.getItem(position);
		if (cursor == null) {
			return;
		}

		// Clicking a saved word runs it again as a full search, which also re-adds it to the
		// history.
		String word = cursor.getString(cursor.getColumnIndex("word"));
		MusicSearchActivity activity = (MusicSearchActivity) getActivity();
		if (activity != null) {
			activity.onQuerySubmitted(word);
		}
	}

	@Override
	public void onItemDelete(View view, int position, long id) {
		Cursor cursor = (Cursor) this.adapter.getItem(position);
		if (cursor == null) {
			return;
		}

		// The row id is read from the cursor's _id column, not taken from the id argument.
		long _id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		this.historyStore.removeById(_id);
		disableCoachMark();
	}

	/**
	 * Stores the submitted word as the newest history entry, then refreshes the list.
	 */
	public void filterHistory(String str) {
		this.historyStore.addWord(str);
		disableCoachMark();
	}

	/**
	 * Lists the loader ids this fragment runs. Only loader 0 is used.
	 */
	protected int[] onRetryConnection() {
		return new int[]{0};
	}

	/**
	 * Re-runs the bound cursor's query in place, then redraws the list so inserts and deletes show
	 * up.
	 */
	public void disableCoachMark() {
		Cursor cursor = adapter.getCursor();
		if (cursor != null)	cursor.requery();
		this.adapter.notifyDataSetChanged();
	}

	public void search(String newText) {
		restartSearchLoader(newText);
	}

	/**
	 * Restarting rather than initialising the loader makes every keystroke run a fresh query with
	 * the new filter.
	 */
	protected synchronized void restartSearchLoader(String newText) {
		if (isAdded()) {
			LoaderManager loaderManager = this.getLoaderManager();
			Bundle args = new Bundle();
			args.putString("loader_word_key", newText);
			int[] loaders = onRetryConnection();
			int i;
			int loader;
			int count = loaders.length;

			for (i = 0; i < count; ++i) {
				loader = loaders[i];
				loaderManager.restartLoader(loader, args, this);
			}
		}
	}

	/**
	 * Every call replaces the adapter's empty-state listener. With no rows the empty view shows,
	 * the list hides and the bottom bar hides. Otherwise the list shows, and the bottom bar shows
	 * only on a search tab.
	 */
	@Override
	protected void showProgress() {
		final SlidingPanelActivity activity = (SlidingPanelActivity) this.getActivity();
		MusicSearchRecyclerAdapter.EmptyStateListener listener = new MusicSearchRecyclerAdapter.EmptyStateListener() {
			public void onEmpty() {
				SearchFragment.this.setViewVisible(SearchFragment.this.loadingView, true);
				SearchFragment.this.setViewVisible(SearchFragment.this.recyclerView, false);
				if (activity != null) {
					activity.setBottomBarShown(false);
				}
			}

			public void onNotEmpty() {
				SearchFragment.this.setViewVisible(SearchFragment.this.loadingView, false);
				SearchFragment.this.setViewVisible(SearchFragment.this.recyclerView, true);
				if (activity != null) {
					if (SearchFragment.this.isSearchTab) {
						activity.setBottomBarShown(true);
					} else {
						activity.setBottomBarShown(false);
					}
				}
			}
		};
		if (this.adapter != null) {
			this.adapter.setEmptyStateListener(listener);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int[] loaders = this.onRetryConnection();
		LoaderManager loaderManager;
		for (int loader : loaders) {
			loaderManager = this.getLoaderManager();
			// On a fresh start the loader is initialised. After recreation it is restarted so a
			// new query runs instead of reusing old results.
			if (savedInstanceState == null) {
				loaderManager.initLoader(loader, null, this);
			} else {
				loaderManager.restartLoader(loader, null, this);
			}
		}

		this.dismissCoachMarkIfShown();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventLogger.logMonitorEvent("lg_mf2_monitoring_music_search");
		// SearchFragment itself is not annotated, so this is true only for a subclass that is
		// annotated, or whose parent class is.
		this.isSearchTab = this.getClass().isAnnotationPresent(SearchFragmentMarker.class);
		if (!this.isSearchTab) {
			this.isSearchTab = this.getClass().getSuperclass().isAnnotationPresent(SearchFragmentMarker.class);
		}

		this.historyStore = new SearchHistoryStore(this.getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return this.createView(inflater, container);
	}

	@Override
	public void onDestroyView() {
		// Detaching the observer before the views go away stops the listener from touching views
		// that are being destroyed.
		this.adapter.setEmptyStateListener(null);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the list each time the fragment becomes visible, so history added elsewhere
		// appears.
		disableCoachMark();
	}
}
