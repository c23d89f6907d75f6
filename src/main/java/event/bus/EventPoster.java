/*
 * Carries one publication, the bus configuration, the ordered subscriptions and the event, and
 * delivers it. dispatch hands the event and this poster to the dispatcher of each subscription
 * that has listeners, then, if dispatched is still false, republishes through the bus in
 * config.primary: an ordinary event as an UnhandledMessage, an UnhandledMessage as a DeadMessage,
 * while a DeadMessage ends the chain.
 */
package event.bus;

import app.dispatch2.MultiModeHolder;

import listeners.ListenerCollection;

import messages.DeadMessage;
import messages.UnhandledMessage;

import subscriptions.Subscription;

import java.util.Collection;
import java.util.TreeSet;

public final class EventPoster
{
	public final MultiModeHolder config;
	public final Collection subscriptions;
	public final Object event;

	public volatile boolean dispatched = false;

	public EventPoster(MultiModeHolder config, TreeSet subscriptions, Object event)
	{
		super();
		this.config = config;
		this.subscriptions = subscriptions;
		this.event = event;
	}

	public void dispatch()
	{
		EventBus bus = null;
		
		for(Subscription sub : (Collection<Subscription>) subscriptions) {
			if(sub.listeners.isEmpty()) continue;
			sub.dispatcher.dispatch(this, event, (ListenerCollection) sub.listeners);
		}
		
		if(dispatched) return;
		
		// undelivered messages are re-published wrapped, dead messages end the chain
		if ( UnhandledMessage.class.equals( this.event.getClass() ) || DeadMessage.class.equals( this.event.getClass() ) ){
			if ( DeadMessage.class.equals( this.event.getClass() ) ) return;
			bus = (EventBus) config.primary;
			
			bus.publish( new DeadMessage(2, this.event) );
			
		} else {
			bus = (EventBus) config.primary;
			bus.publish( new UnhandledMessage(2, this.event) );
		}
	}
}
