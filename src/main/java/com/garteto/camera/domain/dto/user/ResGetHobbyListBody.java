package com.garteto.camera.domain.dto.user;

import java.util.List;

/**
 * Body of {@link ResGetHobbyList}. Field names are the JSON keys.
 */
public class ResGetHobbyListBody {
    private List<ResGetHobbyListBody.Hobby> preference_list;

    public List<ResGetHobbyListBody.Hobby> getPreference_list() {
        return preference_list;
    }

    public static class Hobby {
    }
}
