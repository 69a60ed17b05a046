/*
 * Shows every shopping list and lets the user add one, open one, or swipe one away behind an undo
 * snackbar. On the first launch it seeds the database with a starter list and its items. Each time
 * the event bus reports that the set of lists or a single list changed, it builds a new adapter
 * from the manager, and it restarts itself when the language changes. Registering and
 * unregistering on the bus are queued on one serial background executor. A swiped list is deleted
 * only when its snackbar reports that it has been hidden.
 */
package com.tordavik.carrot.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.common.eventbus.Subscribe;
import com.tordavik.carrot.R;
import com.tordavik.carrot.adapter.DividerItemDecoration;
import com.tordavik.carrot.adapter.ShoppingListsAdapter;
import com.tordavik.carrot.adapter.SwipeToDismissOnItemTouchListener;
import com.tordavik.carrot.db.SqliteManager;
import com.tordavik.carrot.dialog.LanguagePickerDialog;
import com.tordavik.carrot.domain.ShoppingList;
import com.tordavik.carrot.domain.ShoppingListId;
import com.tordavik.carrot.event.EventBusFactory;
import com.tordavik.carrot.event.LanguageChangedEvent;
import com.tordavik.carrot.event.ListOfShoppingListsChangedEvent;
import com.tordavik.carrot.event.ShoppingListChangedEvent;
import com.tordavik.carrot.helper.LocaleHelper;
import com.tordavik.carrot.manager.ShoppingListManager;
import com.tordavik.carrot.manager.impl.ShoppingListManagerFactory;
import com.tordavik.carrot.preference.AbstractPreferences;
import com.tordavik.carrot.preference.AppPreferences;
import com.tordavik.carrot.view.snackbar.EmptySnackbarListener;
import com.tordavik.carrot.view.snackbar.Snackbar;
import com.tordavik.carrot.view.snackbar.ActionClickListener;
import com.tordavik.carrot.view.snackbar.SlideInListener;
import com.tordavik.carrot.view.snackbar.SlideProgressListener;

import needle.Needle;

public class ShoppingListsActivity extends BaseViewListActivity {

    @SuppressWarnings("unused")
    final private static String TAG = ShoppingListsActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and read by refreshList and by the background delete queued from the
     * snackbar listener.
     */
    ShoppingListManager shoppingListManager;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Must be set before refreshList runs further down, because refreshList reads the lists
        // from this manager.
        shoppingListManager = ShoppingListManagerFactory.getInstance();
        Crashlytics.start( this );
        Crashlytics.setString( "language", LocaleHelper.getLanguageCode() );
        AbstractPreferences prefs = new AppPreferences( this );

        // A missing key defaults to true, so only the very first launch seeds data. The flag is
        // written as false before seeding, so seeding does not run a second time even if it stops
        // partway.
        if ( prefs.prefs.getBoolean( "APP_FIRST_RUN", true ) ) {
            SharedPreferences.Editor editor = prefs.prefs.edit();
            editor.putBoolean( "APP_FIRST_RUN", false );
            editor.commit();
            SqliteManager dbManager = new SqliteManager( this );
            // The id returned for the new list is what each starter item is attached to in the
            // loop below.
            ShoppingListId id = dbManager.insertList( getString( R.string.init_list ) );

            for ( String item : getResources().getStringArray( R.array.init_items ) )
                dbManager.addItem( id, item );
        }
        setTitle( R.string.title_shopping_lists );
        // Registered before refreshList installs the first adapter.
        showEmptyMessage( R.string.empty_msg_for_shopping_lists );
        refreshList();
        // use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
        mMainList.setHasFixedSize(true);

        // use a linear layout manager
        mMainList.setLayoutManager(new LinearLayoutManager(this));
        // Turns a divider thickness in density units into pixels. For example, a density of 2.0
        // passes 2.0 to the decoration.
        float scale = getResources().getDisplayMetrics().density;
        mMainList.addItemDecoration(new DividerItemDecoration(1.0f * scale));
        mMainList.addOnItemTouchListener(new SwipeToDismissOnItemTouchListener(this));
        mAddButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                final Activity self = ShoppingListsActivity.this;
                Intent intent = new Intent(self, AddShoppingListActivity.class);
                startActivity(intent);
                // Right-to-left layouts use mirrored slide animations. The pick handler in
                // refreshList uses the opposite pair, so adding a list and opening a list slide in
                // from opposite sides.
                if ( LocaleHelper.isRightToLeft( self ) )
                    self.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
                else
                    self.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
            }
        } );
        // Registration goes through Needle.onBackgroundThread().serially() and is not awaited, so events posted before it
        // runs are not received here.
        Needle.onBackgroundThread().serially().execute( new Runnable() {

            @Override
            public void run() {
                EventBusFactory.getEventBus().register(ShoppingListsActivity.this);
            }
        } );
    }

    @Override
    protected void onDestroy() {
        // Unregistration goes on the same serial executor as registration, so it cannot run before
        // the register call queued in onCreate.
        Needle.onBackgroundThread().serially().execute( new Runnable() {

            @Override
            public void run() {
                EventBusFactory.getEventBus().unregister(ShoppingListsActivity.this);
            }
        } );
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any snackbar still showing is dismissed when the screen stops.
        Snackbar.dismiss( this );
    }

    @Subscribe
    public void on( LanguageChangedEvent e ) {
        // Replaces itself with a fresh instance of the same class, so titles, menus and list views
        // are built again from scratch.
        startActivity( new Intent( this, getClass() ) );
        finish();
    }

    @Subscribe
    public void on( ListOfShoppingListsChangedEvent e ) {
        new StringBuilder( "event: " ).append( e.getClass().getSimpleName() );
        // Rebuilds the whole adapter instead of patching single rows.
        refreshList();
    }

    @Subscribe
    public void on( ShoppingListChangedEvent e ) {
        new StringBuilder( "event: " ).append( e.getClass().getSimpleName() );
        // A change to one list also rebuilds the full adapter, because the cards are built from
        // the lists the manager returns.
        refreshList();
    }

    private void refreshList() {
        // Each refresh makes a new adapter with its own pick and dismiss listeners, and those
        // listeners capture this adapter instance.
        final ShoppingListsAdapter adapter = new ShoppingListsAdapter(shoppingListManager.getShoppingLists());
        adapter.pickListener = new ShoppingListsAdapter.OnShoppingListPickedListener() {

            @Override
            public final void onPicked( final ShoppingList list ) {
                final Activity self = ShoppingListsActivity.this;
                final Intent intent = new Intent( self, ShoppingListItemsActivity.class );
                // Only the id's raw value travels in the intent, under the key EXTRA_ID.
                intent.putExtra( "EXTRA_ID", list.id.value );
                // The launch is posted with a 100 ms delay on the list view's handler rather than
                // started at once.
                mMainList.getHandler().postDelayed( new Runnable() {

                    @Override
                    public void run() {
                        startActivity( intent );
                        if ( LocaleHelper.isRightToLeft( self ) )
                            self.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
                        else
                            self.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
                    }
                }, 100 );
            }
        };
        adapter.dismissListener = new ShoppingListsAdapter.OnShoppingListDismissedListener() {

            @Override
            public final void onDismissed( final int position, final ShoppingList list ) {
                Snackbar.Builder builder = Snackbar.with( ShoppingListsActivity.this );
                builder.text = Snackbar.Builder.formatText( builder.activity.getString( R.string.deleted_label_on_card ) );
                builder.actionLabel = builder.activity.getString( R.string.undo_label_on_card );
                builder.listener = new EmptySnackbarListener() {

                    @Override
                    public final void onVisibilityChanged( boolean visible ) {
                        // If the listener reports visible, the list is put back at its old index.
                        // If it reports hidden, the delete is queued in the background and the
                        // empty state is refreshed.
                        if ( visible ) {
                            adapter.lists.add( position, list );
                            adapter.notifyItemInserted( position );
                        }
                        else {
                            // The delete is handed to Needle.onBackgroundThread() and not awaited, so
                            // updateEmptyState() runs against the adapter as it is now.
                            Needle.onBackgroundThread().execute( new Runnable() {

                                @Override
                                public void run() {
                                    shoppingListManager.deleteList( list.id );
                                }
                            } );
                            updateEmptyState();
                        }
                    }

                    @Override
                    public final void onProgressChanged( float y ) {
                        // Moves the add button by the same y offset the snackbar animation
                        // reports.
                        mAddButton.setTranslationY( y );
                    }
                };
                // Prepares and resets the shared snackbar before its view is fetched and filled
                // in.
                Snackbar.prepare();
                Snackbar.reset();
                View view = Snackbar.getView( builder.activity );

                // a snackbar that is still on screen is finished before the new one is shown
                if ( Snackbar.getListener() != null && view.getVisibility() == View.VISIBLE ) {
                    // A snackbar still sliding in has its animation cancelled and is told it is
                    // hidden, which queues its pending delete. One sliding out only has its
                    // animator cancelled. One that is fully shown is just told it is hidden.
                    if ( Snackbar.isAnimatingIn() ) {
                        Snackbar.getAnimator().cancel();
                        Snackbar.getListener().onVisibilityChanged( false );
                    }
                    else if ( Snackbar.isAnimatingOut() )
                        Snackbar.getAnimator().cancel();
                    else
                        Snackbar.getListener().onVisibilityChanged( false );
                }
                // The new listener becomes the current one only after the previous snackbar has
                // been settled above.
                Snackbar.setListener( builder.listener );
                ((TextView) view.findViewById( R.id.text )).setText( builder.text );
                TextView actionButton = (TextView) view.findViewById( R.id.action_button );
                actionButton.setText( builder.actionLabel );
                actionButton.setOnClickListener( new ActionClickListener( builder ) );
                // Starts the view below its resting place by its own layout height, for example 48
                // px, then animates the translation to 0.
                view.setTranslationY( view.getLayoutParams().height );
                // The animator is kept in Snackbar, so a later swipe can check whether it is still
                // animating and cancel it.
                Snackbar.setAnimator( ObjectAnimator.ofFloat( view, View.TRANSLATION_Y, 0.0f ) );
                Snackbar.getAnimator().addListener( new SlideInListener( builder, view ) );
                Snackbar.getAnimator().addUpdateListener( new SlideProgressListener( builder, view ) );
                Snackbar.getAnimator().start();
                // The first touch on the list after a swipe dismisses the snackbar. Later touches
                // are ignored by this listener, which returns false so that every touch still
                // reaches the list. Each swipe installs a new listener with a fresh flag.
                mMainList.setOnTouchListener( new View.OnTouchListener() {

                    boolean touched;

                    @Override
                    public boolean onTouch( View v, MotionEvent event ) {
                        if ( !touched )
                            touched = true;
                        else
                            return false;
                        Snackbar.dismiss( ShoppingListsActivity.this );
                        return false;
                    }
                } );
            }
        };
        // Installing this adapter replaces the one built by the previous refresh.
        setListAdapter( adapter );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.shopping_list, menu );
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Handle action bar item clicks here.
        switch ( item.getItemId() ) {
        case R.id.action_settings:
            // The settings item opens only the language picker dialog, shown without a fragment
            // tag.
            LanguagePickerDialog picker = new LanguagePickerDialog();
            picker.show( getSupportFragmentManager(), null );
            return true;
        default:
            // Every other item is left to the superclass.
            return super.onOptionsItemSelected( item );
        }
    }

}
