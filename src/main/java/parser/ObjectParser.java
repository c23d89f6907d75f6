package parser;

import com.google.android.gms.internal.auth.n_2;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;

import java.util.Collection;

/**
 * The Google client's JSON object parser (JsonObjectParser), made from a parser-builder holder:
 * a is the JSON factory and b the wrapper keys (an empty set: responses are not wrapped).
 */
public class ObjectParser extends JsonObjectParser {

    @SuppressWarnings("unchecked")
    public ObjectParser(n_2 builder) {
        super(new JsonObjectParser.Builder((JsonFactory) builder.a).setWrapperKeys((Collection<String>) builder.b));
    }
}
