/*
 * Packs several unrelated roles into one class: each constructor sets a kind number and fills the
 * four untyped slots value, factory, registry and target, and each method casts those slots back
 * to what its matching constructor stored, so calling a method on an instance built by another
 * constructor fails with a cast or null error. The kind 0 constructor builds a publish/subscribe
 * bus. Its publish asks findSubscribers for matches across the event's class hierarchy under the
 * registry's read lock, hands them to an EventPoster, and routes any dispatch failure to
 * handlePublicationException, which reports a kind 6 error record to the handlers held in value.
 * Other constructors back a pager's accessibility actions, card menus, an executor, an array pool
 * and a dependency sort.
 */
package event.bus;

import features.ManagerProvider;
import features.PublicationFactory;
import features.SubscriptionFactory;

import concurrent.ExecutorAdapters;

import app.dispatch2.MultiModeHolder;

import runner.LockedRunner;

import compat.ViewCompat;

import accessibility.AccessibilityAction;

import app.download2.ItemMenuListener;

import signal.CancelListener;

import app.ui2.ComicListAdapter2;
import app.ui2.ItemPopupMenu;

import app.model.Series;

import app.comic.page.PageFetcher;

import app.comic.holder.MangaCardHolder;

import http.HttpHeaders;

import lock.LockHelper;

import handlers.HandlerMetadata;
import handlers.HandlerReader;

import busconfig.ConfigurationError;
import busconfig.CoreFeature;

import errors.ErrorHandler;

import messages.DeadMessage;

import subscriptions.Subscription;
import subscriptions.SubscriptionContext;

import widget.SubscriptionRegistry;

import collection.CompactMap;

import pool.InstancePool;

import keys.KeyPool;

import arraypool.ArrayAdapter;
import arraypool.ArrayKey;
import arraypool.LinkedEntry;

import android.os.Handler;
import android.os.Looper;
import android.security.identity.IdentityCredential;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;


import br.com.telbetix.leitor_manga.flex_layout.FlexLayoutHost;
import androidx.viewpager2.widget.ViewPager2;

import app.dranevik.CompositeCallback;

import pager.PagerRecyclerView;
import pager.PagerActionsObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class EventBus implements ItemMenuListener, CancelListener
{
    /**
     * Set by every constructor; toString formats kind 0 as a bus and kind 6 as a publication
     * error, and the byte constructor uses it to choose which containers to create.
     */
    public final int kind;

    /**
     * Error handler list for kind 0, cause for kind 6, LockedRunner for kind 3, forward page
     * action for kind 10, key-to-entry holder for kind 12, list for kind 5 and for the byte
     * constructor's default.
     */
    public Object value;

    /**
     * Publication factory for kind 0, error message for kind 6, backward page action for kind 10,
     * series for kind 5, instance pool for the byte constructor's default.
     */
    public Object factory;

    /**
     * Subscription registry for kind 0, failing handler method for the expression-error record,
     * dependency map for the byte constructor's default, and the accessibility observer once
     * initViewAccessibility has run.
     */
    public Object registry;

    /**
     * Configuration holder for kind 0, the ViewPager2 for kind 10, the list adapter for kind 5,
     * the array adapter map for kind 12; setTarget replaces it.
     */
    public Object target;
    
    /**
     * The byte argument only selects this overload. Kind 6 leaves every slot null for the caller
     * to fill, as handlePublicationException does. Kind 11 gets four int arrays of length 10. Any
     * other kind gets a pool, a list, a set and a CompactMap in registry, which
     * collectDependencies reads.
     */
    public EventBus(byte b, int kind) {
        super();
        this.kind = kind;

        switch(kind)
        {
            case 6: break;

            case 11:
                this.value = new int[10];
                this.factory = new int[10];
                this.registry = new int[10];
                this.target = new int[10];
                break;

            default:
                factory = new InstancePool(10);
                registry = new CompactMap();
                value = new ArrayList();
                target = new HashSet();
                break;
        }

    }

	/**
	 * The marker argument is not read; kind is fixed at 12, and the holder in value plus the
	 * adapter map in target are the state that acquireArray works on.
	 */
	public EventBus(int marker) {
		this.kind = 12;
		this.value = new MultiModeHolder(17);
		this.factory = new KeyPool(1);
		this.registry = new HashMap<>();
		this.target = new HashMap<>();
	}
	
	public EventBus(int kind, Object value) {
        this.kind = kind;
        this.factory = null;
        this.registry = null;
        this.target = null;
        this.value = value;
	}


	/**
	 * Both page actions receive this instance, so they can reach the pager through target;
	 * updatePagerActions installs them on the pager.
	 */
	public EventBus(ViewPager2 viewpager2) {
    	this.kind = 10;
        this.target = viewpager2;
        this.value = new PageFetcher( this );
        this.factory = new CompositeCallback( this );
    }

	
	/**
	 * The three kind 7 constructors differ only in which slot holds the object: the credential in
	 * target, the cipher in factory, the Mac in registry.
	 */
	public EventBus(IdentityCredential identityCredential) {
		kind = 7;
	      this.value = null;
	      this.factory = null;
	      this.registry = null;
	      this.target = identityCredential;
	}
	
	/**
	 * Stores the adapter, series, list and holder in the slots that showMenu and showOptions cast
	 * back.
	 */
	public EventBus(ComicListAdapter2 comicListAdapter2, Series series,
			ArrayList list, MangaCardHolder mangaCardHolder) {
		this.kind = 5;
        this.target = comicListAdapter2;
        this.factory = series;
        this.value = list;
        this.registry = mangaCardHolder;
	}



	/**
	 * Target becomes a one-element list holding the headers' runtime class, registry the ClassInfo
	 * for that class, and value a SubscriptionContext wrapping the headers themselves.
	 */
	public EventBus(HttpHeaders httpHeaders, StringBuilder stringBuilder) {
		this.kind = 9;
		  Class clazz = httpHeaders.getClass();
	        this.target = Arrays.asList(new Type[]{clazz});
	        this.registry = com.google.api.client.util.ClassInfo.of(clazz, true);
	        this.factory = stringBuilder;
	        this.value = new SubscriptionContext(httpHeaders);
	}



	/**
	 * Value and factory share one LockedRunner, with factory as an adapter around it, and execute
	 * forwards to that runner; registry holds a Handler bound to the main looper.
	 */
	public EventBus(ExecutorService executor) {
		this.kind = 3;
		this.registry = new Handler(Looper.getMainLooper());
		this.target = new LockHelper(this);
        this.value = new LockedRunner(executor);
        this.factory = ExecutorAdapters.wrap((LockedRunner) value);
	}



	/**
	 * Takes the slots in field order with kind last, unlike the other constructors.
	 */
	public EventBus(Object value, Object factory, Object registry, Object target,
			int kind) {
		this.kind = kind;
		this.value = value;
	    this.factory = factory;
	    this.registry = registry;
	    this.target = target;

	}


	/**
	 * Builds a kind 6 record for a failed expression; context.handler must be a HandlerMetadata,
	 * and target stays null, so toString prints publishedMessage=null.
	 */
	public EventBus(Throwable cause, SubscriptionContext context) {
		this.kind = 6;
		this.value = cause;
		this.factory = "Error while evaluating EL expression on message";
		this.registry = ((HandlerMetadata) context.handler).method;
	}


	public EventBus(Cipher cipher) {
		this.kind = 7;
	      this.value = null;
	      this.factory = cipher;
	      this.registry = null;
	      this.target = null;
	}


	public EventBus(Mac mac) {
		this.kind = 7;
	      this.value = null;
	      this.factory = null;
	      this.registry = mac;
	      this.target = null;
	}


	/**
	 * Builds the kind 0 bus from one error handler: a CoreFeature with default reader and
	 * factories, a configuration holder, then a subscription registry over that holder, and last
	 * the publication factory.
	 */
	public EventBus(ErrorHandler errorHandler) {
		this.kind = 0;
        HashMap userFeatures = new HashMap();
        ArrayList<ErrorHandler> userPublicationErrorHandlers = new ArrayList<>();
        CoreFeature features = new CoreFeature();
        /* Creating default features */
        features.handlerReader = new HandlerReader();
        features.publicationFactory = new PublicationFactory();
        features.subscriptionFactory = new SubscriptionFactory();
        features.managerProvider = new ManagerProvider();

        userFeatures.put(CoreFeature.class, features);

        userPublicationErrorHandlers.add(errorHandler);
        
        ArrayList<ErrorHandler> instance = new ArrayList<>();

        // Value is assigned before the list is filled, so handlePublicationException iterates this
        // same list with the copied handler in it.
        value = instance;
        ( instance ).addAll( Collections.unmodifiableCollection( userPublicationErrorHandlers ) );
        
        if ( ( instance ).isEmpty() )
        {
        	ErrorHandler indicator = new ErrorHandler(0);

        	( instance ).add( indicator );

            System.out.println(
                    "INFO: No error handler has been configured to handle exceptions during publication." //$NON-NLS-1$
                    + "\nPublication error handlers can be added by IBusConfiguration.addPublicationErrorHandler()" //$NON-NLS-1$
                    + "\nFalling back to console logger."); //$NON-NLS-1$
        }
        	// Primary points back to this bus, which EventPoster uses to republish undelivered
        	// events; secondary holds the string-keyed settings, and toString asks the holder for
        	// bus.id.
        	MultiModeHolder config = new MultiModeHolder( 6, false );
            config.secondary = new HashMap<>();
            config.primary = this;

            // The handler collection is stored read-only, so code reading bus.handlers.error from
            // the holder cannot modify it.
            final Collection publicationErrorHandlers = Collections.unmodifiableCollection( userPublicationErrorHandlers );
            
            ( (HashMap) config.secondary ).put( "bus.handlers.error", publicationErrorHandlers );
            

            final String defaultBusId = UUID.randomUUID().toString();
            
            // userFeatures holds only the CoreFeature entry at this point, so busId is always the
            // freshly generated UUID, giving each bus a distinct toString.
            final Object busId = userFeatures.containsKey( "bus.id" ) ?

                    userFeatures.get(  "bus.id") : defaultBusId;
            ( (HashMap) config.secondary ).put(  "bus.id", busId );
            
            this.target= config ;
        
        
            CoreFeature coreFeatures = (CoreFeature) ( userFeatures.get(CoreFeature.class ) );
            
            // A missing CoreFeature stops construction with a ConfigurationError carrying this
            // message.
            if ( coreFeatures == null )
            {
                String message = "The expected feature " + CoreFeature.class + " was missing." //$NON-NLS-1$ //$NON-NLS-2$
                        + " Use addFeature() in IBusConfiguration to add features."; //$NON-NLS-1$

                ConfigurationError configurationError = new ConfigurationError();
        		configurationError.message = message;
        		throw configurationError;

            }

            // The registry gets the same holder as target, so the bus and its subscriptions share
            // one settings map.
            this.registry=
                    new SubscriptionRegistry( coreFeatures.handlerReader,
                            coreFeatures.subscriptionFactory,
                            config);
            
           this.factory = coreFeatures.publicationFactory;
		
	}


	/**
	 * Kind 5 only: builds a popup from the adapter, series and list and passes view, x and y to
	 * its showAsDropDown.
	 */
	@Override
	public void showMenu(View view, int x, int y) {
		new ItemPopupMenu((ComicListAdapter2) target, (Series) factory, (ArrayList) value).showAsDropDown(view, x, y);
	}


	/**
	 * Depth-first walk that appends the node after all of its dependencies.
	 */
	public void collectDependencies(Object node, ArrayList result, HashSet visiting) {
		// A node already placed is skipped, so a shared dependency appears once in result.
		if (result.contains(node)) {
			return;
		}
		// A node still on the current path means the walk came back to it; with A to [B] and B to
		// [A], A is reached again while it is still being visited.
		if (visiting.contains(node)) {
			throw new RuntimeException("This graph contains cyclic dependencies");
		}
		visiting.add(node);
		ArrayList edges = (ArrayList) ((CompactMap) registry).getOrDefault(node, null);
		if (edges != null) {
			int size = edges.size();
			for (int i = 0; i < size; i++) {
				collectDependencies(edges.get(i), result, visiting);
			}
		}
		// Leaving the path before appending lets diamonds pass: with A to [B, C] and both B and C
		// to [D], D is already in result when C reaches it.
		visiting.remove(node);
		result.add(node);
	}


	/**
	 * Only valid on the kind 3 instance, whose value is the LockedRunner.
	 */
	public void execute(Runnable runnable) {
		((LockedRunner) value).execute(runnable);
	}


	/**
	 * Returns a new array of key.size elements from the adapter cached in target, after moving the
	 * key's entry to the end of the circular list whose head is value's primary. The adapter map
	 * is filled lazily, so the first call creates and stores ArrayAdapter(0) for byte arrays.
	 */
	public Object acquireArray(ArrayKey key) {
		HashMap adapters = (HashMap) target;
		Class arrayClass = byte[].class;
		ArrayAdapter adapter = (ArrayAdapter) adapters.get(arrayClass);
		if (adapter == null) {
			if (arrayClass.equals(int[].class)) {
				adapter = new ArrayAdapter(1);
			} else {
				if (!arrayClass.equals(byte[].class)) {
					throw new IllegalArgumentException("No array pool found for: ".concat(arrayClass.getSimpleName()));
				}
				adapter = new ArrayAdapter(0);
			}
			adapters.put(arrayClass, adapter);
		}
		MultiModeHolder groupedMap = (MultiModeHolder) value;
		HashMap keyToEntry = (HashMap) groupedMap.secondary;
		// An equal key already mapped reuses its stored entry and the passed key is released; a
		// new key gets a fresh entry, mapped before it is moved.
		LinkedEntry entry = (LinkedEntry) keyToEntry.get(key);
		if (entry == null) {
			entry = new LinkedEntry(key);
			keyToEntry.put(key, entry);
		} else {
			key.release();
		}
		// unlink the entry and relink it just before the head
		LinkedEntry next = entry.next;
		// Unlinking needs entry.next and entry.prev to be non-null, including for a fresh entry.
		// Example: a circle H, A, B with A moved becomes H, B, A, so the entry just used sits
		// right before the head.
		next.prev = entry.prev;
		entry.prev.next = next;
		LinkedEntry head = (LinkedEntry) groupedMap.primary;
		entry.next = head;
		entry.prev = head.prev;
		entry.prev.next = entry;
		entry.next.prev = entry;
		// Priority 2 is Log.VERBOSE, so the allocation is logged only when verbose logging is on
		// for the adapter's tag.
		if (Log.isLoggable(adapter.getTag(), 2)) {
			Log.v(adapter.getTag(), "Allocated " + key.size + " bytes");
		}
		return adapter.newArray(key.size);
	}
    

    /**
     * Adds every interface of from, and the interfaces those extend, to accumulator.
     */
    public static void collectInterfaces(Class from, java.util.Collection accumulator) {
        // Recursing into each interface means one reachable through two paths is added twice when
        // accumulator is a list.
        for (Class intface : from.getInterfaces()) {
            accumulator.add(intface);
            collectInterfaces(intface, accumulator);
        }
    }

    /**
     * Get all subscribers for the message type 
     * @param eventType 
     * @return TreeSet
     */
    public TreeSet findSubscribers( Class eventType )
    {
        // Only valid on the kind 0 bus, where registry is the SubscriptionRegistry.
        SubscriptionRegistry subscriptionRegistry = (SubscriptionRegistry) registry;
        // sorted by the subscription order
        TreeSet subscribers = new TreeSet(Subscription.ORDER);
        
        // The read lock lets several publishers search at once while excluding any holder of the
        // same lock's write lock.
        ReentrantReadWriteLock.ReadLock mapLock = subscriptionRegistry.lock.readLock();

        try
        {
            mapLock.lock();
        	HashMap sM = subscriptionRegistry.subscriptionsByType;
        	// Subscriptions for the exact type are taken without checking their handled types.
        	Collection callbacks = (Collection)sM.get( eventType );
            if ( callbacks != null )
            {
                // The TreeSet keeps one copy of a subscription that is reached again through a
                // supertype, as judged by Subscription.ORDER.
                subscribers.addAll( callbacks );
            }
            // Types gets every interface of eventType, then each superclass with its interfaces,
            // up to and including Object; for ArrayList that is List and the interfaces it
            // extends, then AbstractList, AbstractCollection and Object. An interface event type
            // skips the loop, so only its superinterfaces are searched.
            Class clazz = eventType;
            ArrayList types = new ArrayList();
            collectInterfaces(clazz, types);
            for ( ; !clazz.equals( Object.class ) && !clazz.isInterface(); ) // don't walk through interfaces and Object
            {
                types.add( clazz.getSuperclass() );
                collectInterfaces( clazz = clazz.getSuperclass(), types );
            }

            int count = types.size();
            Class[] clazzes = new Class[count];
            types.toArray( clazzes );

            for ( int i = 0; i < count; i++ )
            {
                final Class c = clazzes[i];

                callbacks = ( Collection )sM.get( c  );
                if ( callbacks != null )
                {
                	Iterator iterator = ((ArrayList) callbacks).iterator();
                    while ( iterator.hasNext() )
                    {
                        final Subscription s = (Subscription) iterator.next();
                        HandlerMetadata info = (HandlerMetadata) s.context.handler;

                        for ( Class filteredType : info.handledTypes )
                        {
                            // && binds tighter than ||, so an exact match always qualifies while a
                            // supertype match also needs acceptsSubtypes; break stops after the
                            // first qualifying type.
                            if ( filteredType.equals( eventType ) || filteredType.isAssignableFrom( eventType ) && info.acceptsSubtypes )
                            {
                                subscribers.add( s );
                                break;
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            mapLock.unlock();
        }

        return subscribers;
    }


	/**
	 * Kind 10 only: takes the inner list out of accessibility and installs the page-actions
	 * observer in registry; a pager left at AUTO is set to YES so the pager itself is reported to
	 * accessibility services.
	 */
	public void initViewAccessibility(PagerRecyclerView mView) {
	    mView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
	    registry = new PagerActionsObserver(1, this);
	    ViewPager2 viewPager2 = (ViewPager2) target;
	    if (viewPager2.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
	    	viewPager2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
	    }
	}


	@Override
	public void onCancel() {
		// Expects value to be a View, factory its parent ViewGroup and target a description of the
		// operation; the animation is cleared before the parent's transition for the view is
		// ended.
		View view2 = (View) value;
	    view2.clearAnimation();
	    ((ViewGroup) factory).endViewTransition(view2);
	    if (Log.isLoggable("FragmentManager", 2)) 
	    {
	        StringBuilder sb = new StringBuilder();
	         sb.append("Animation from operation ");
	         sb.append(target);
	        sb.append(" has been cancelled.");
	        Log.v("FragmentManager", sb.toString());				
		}
	}


	/**
	 * Kind 0 only. An event with no subscribers is wrapped in a DeadMessage and sent to the
	 * DeadMessage subscribers, unless it already is a DeadMessage, which stops the wrapping from
	 * repeating. The poster is returned even when dispatch threw.
	 */
	public EventPoster publish(Object event) {
		// Lookup uses the runtime class, so a subclass event also reaches supertype handlers that
		// accept subtypes.
		TreeSet subscribers = findSubscribers( event.getClass() );
        boolean wrap = subscribers.isEmpty() && !event.getClass().equals(DeadMessage.class)  ;
        MultiModeHolder config = (MultiModeHolder) target;
        EventPoster poster;
		if ( wrap  )
        {
            TreeSet deadSubscribers = findSubscribers(
                    DeadMessage.class );
            DeadMessage deadEvent = new DeadMessage( 2, event );
            poster = new EventPoster( config, deadSubscribers, deadEvent );

        }
        else
        {
            poster = new EventPoster( config, subscribers, event );
        }

        // Dispatch failures never propagate out of publish; they go to the error handlers.
        try
        {
            poster.dispatch();
        }
        catch ( final Throwable t )
        {
            handlePublicationException( t );
        }

        
        return poster;
	}



	private void handlePublicationException(Throwable t) {
		 // Builds a kind 6 record with the cause and a fixed message, leaving handler method and
		 // published message null, and offers it to each handler in value in order; the outer
		 // catch swallows anything else, so reporting cannot throw into publish.
		 try
	        {
			EventBus publicationError = new EventBus( (byte) 0, 6 );

	            publicationError.factory = "Error during publication of message"; //$NON-NLS-1$
	            publicationError.value = t;

	            for ( ErrorHandler handler : (ArrayList<ErrorHandler>) value )
	            {
	                // A failing handler has its stack trace printed and the remaining handlers are
	                // still called.
	                try
	                {
	                	handler.handleError(publicationError);
	                }
	                catch ( final Throwable exInner )
	                {
	                    exInner.printStackTrace();
	                }
	            }
	        }
	        catch ( final Throwable ex )
	        {
	        }
	}


	public void setTarget(Object target) {
		this.target = target;
	}


	/**
	 * Kind 10 only. All four page actions are removed, each followed by a state-change notice, and
	 * the method stops early when there is no adapter, no items or user input is off, leaving the
	 * pager with no page actions.
	 */
	public void updatePagerActions()
    {
		int mPageLeftId = android.R.id.accessibilityActionPageLeft;
		int mPageRightId = android.R.id.accessibilityActionPageRight;
		int mPageUpId = android.R.id.accessibilityActionPageUp;
		int mPageDownId = android.R.id.accessibilityActionPageDown;
        ViewPager2 viewPager = (ViewPager2)target;
        ViewCompat.removeAccessibilityAction(viewPager, mPageLeftId);
        ViewCompat.notifyAccessibilityStateChanged(viewPager, 0);
        ViewCompat.removeAccessibilityAction(viewPager, mPageRightId);
        ViewCompat.notifyAccessibilityStateChanged(viewPager, 0);
        ViewCompat.removeAccessibilityAction(viewPager, mPageUpId);
        ViewCompat.notifyAccessibilityStateChanged(viewPager, 0);
        ViewCompat.removeAccessibilityAction(viewPager, mPageDownId);
        ViewCompat.notifyAccessibilityStateChanged(viewPager, 0);

        if ( viewPager.getAdapter() == null )
        {
            return;
        }

        final int itemCount = viewPager.getAdapter().getItemCount();
        if ( itemCount == 0 )
        {
            return;
        }
        if ( !viewPager.isUserInputEnabled() )
        {
            return;
        }

        CompositeCallback previousAction = (CompositeCallback) factory;
        PageFetcher nextAction = (PageFetcher) value;

        if ( viewPager.getOrientation() == 0 )
        {
            // Orientation 0 is horizontal; the cast requires the first child to be a RecyclerView,
            // and a layout direction of 1 (right to left) swaps the ids so forward moves to the
            // left.
            boolean isRTL = ((RecyclerView) viewPager.getChildAt(0)).getLayoutManager().getLayoutDirection() == 1;

            int mPageForwardId = isRTL ? mPageLeftId : mPageRightId;
            int mPageBackwardId = isRTL ? mPageRightId : mPageLeftId;

            // Example with 3 items: item 0 offers only forward, item 2 only backward, item 1 both.
            if ( viewPager.getCurrentItem() < itemCount - 1 )
            {
                ViewCompat.replaceAccessibilityAction(
                		viewPager,
                        new AccessibilityAction( mPageForwardId ),
                        nextAction );
            }
            if ( viewPager.getCurrentItem() > 0 )
            {
                ViewCompat.replaceAccessibilityAction(
                		viewPager,
                		new AccessibilityAction( mPageBackwardId ),
                        previousAction );
            }
        }
        else
        {
            // Vertical pagers use page down for forward and page up for backward, with the same
            // bounds.
            if ( viewPager.getCurrentItem() < itemCount - 1 )
            {
                ViewCompat.replaceAccessibilityAction(
                		viewPager,
                		new AccessibilityAction( mPageDownId ),
                		nextAction );
            }
            if ( viewPager.getCurrentItem() > 0 )
            {
                ViewCompat.replaceAccessibilityAction(
                		viewPager,
                		new AccessibilityAction( mPageUpId ),
                		previousAction );
            }
        }
    }
    
    
	@Override
	public String toString() {
		// Kind 0 prints EventBus(id) using the bus.id setting; kind 6 prints the error record over
		// several lines using the platform line separator, with listener always shown as null;
		// other kinds use Object's form.
		switch(kind) {
	        case 0:
	            return EventBus.class.getSimpleName() + '(' + ((MultiModeHolder) target).getProperty( "bus.id" ) + ')'; //$NON-NLS-1$
	        case 6:
	            String nl = System.getProperty( "line.separator" ); //$NON-NLS-1$
	            final StringBuilder sb = new StringBuilder();

	            sb.append( "PublicationError{" ).append( nl ); //$NON-NLS-1$

	            sb.append( "\tcause=" ).append( (Throwable)value ).append( nl ); //$NON-NLS-1$
	            sb.append( "\tmessage='" ).append( (String)factory ).append( '\'' ).append( nl ); //$NON-NLS-1$
	            sb.append( "\thandler=" ).append( (Method)registry ).append( nl ); //$NON-NLS-1$
	            sb.append( "\tlistener=null" ).append( nl ); //$NON-NLS-1$
	            sb.append( "\tpublishedMessage=" ).append( target ) //$NON-NLS-1$
	                    .append( '}' );

	            return sb.toString();
		}
        return super.toString();
    }


	@Override
	public void showOptions(View view, int x, int y) {
		// The card holder has no dismiss (a holder is no popup), so it is only read here.
		MangaCardHolder mangaCardHolder =(MangaCardHolder) registry;
		// Kind 5 only: passes the anchor view, the series name, the list and a label read from a
		// string resource to the host fragment's expanded category display.
		ComicListAdapter2 mListAdapter = (ComicListAdapter2) target; 
		FlexLayoutHost flexHelper = mListAdapter.flexHelper;
		String name = (( Series) factory).name;
		String label = mListAdapter.activity.getString(2131952063);
		flexHelper.fragment.showCategoryExpanded(view, name, (ArrayList) value, 2131230954, label, null);
	}
}
