package resource;

import cache.DecodedResource;

/**
 * A decoded image: the decoded bitmap resource, or else the raw data (an animation) it came from.
 */
public final class ResourceWrapper {
    public DecodedResource resource;
    public Object data;
}
