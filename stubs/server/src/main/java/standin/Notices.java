// Stand-in for the app's cloud server (not the real service): the notices it sends the users over the chat server.
package standin;

import com.google.gson.JsonObject;

import java.util.Collection;

/**
 * The notices the app hears of others' doings by: a normal chat message whose body is
 * {"type": CODE, "data": "<the data object as JSON text>"}, sent to each user's chat account.
 * Without a chat config nothing is sent.
 */
final class Notices {
    /** Sends notice {@code type} with {@code data} to each of {@code toOperIds}' chat accounts. */
    void send(int type, JsonObject data, Collection<String> toOperIds) {
    }
}
