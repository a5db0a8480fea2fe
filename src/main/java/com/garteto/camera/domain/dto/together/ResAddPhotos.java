/*
 * Parses a response that lists photos and turns each entry into a TogetherPhoto. getAddedPhotos
 * reads the body that fromJson stores, so fromJson has to run first. The photo entries reuse the
 * Photo type of ResGetTogetherAlbumInfoBody.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResGetTogetherAlbumInfoBody.Photo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 追加照片返回类
 */
public class ResAddPhotos extends BaseResponse<BaseResponseHead, ResAddPhotosBody> {

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();

        BaseResponse<BaseResponseHead, ResAddPhotosBody> baseResponse = gson.fromJson(json,
                new TypeToken<BaseResponse<BaseResponseHead, ResAddPhotosBody>>() {
                }.getType());

        setResponse_head(baseResponse.getResponse_head());
        setResponse_body(baseResponse.getResponse_body());

    }

    /**
     * Copies each entry's id, owner, file key, bucket, size and type straight across, in list
     * order, and a null or empty photo_list returns an empty list. The photo id goes to setId,
     * while ResGetTogetherAlbumInfo puts the same field into setRemoteId.
     */
    public List<TogetherPhoto> getAddedPhotos() {
        List<TogetherPhoto> togetherPhotos = new ArrayList<TogetherPhoto>();

        List<Photo> photoList = getResponse_body().getPhoto_list();

        if (photoList != null && photoList.size() != 0) {
            for (Photo photo : photoList) {
                TogetherPhoto togetherPhoto = new TogetherPhoto();
                togetherPhoto.setId(photo.getPhoto_id());
                togetherPhoto.setOwnerId(photo.getPhoto_owner());
                togetherPhoto.setResourceId(photo.getFile_key());
                togetherPhoto.setBucketId(photo.getBucket_id());
                togetherPhoto.setOriginalFileSize(photo.getFile_size());
                togetherPhoto.setType(photo.getFile_type());
                
                try {
                    // The pattern reads fourteen digits: four for the year, then two each for
                    // month, day, hour, minute and second, in the default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                    togetherPhoto.setCreateTime(sdf.parse(photo.getCreate_time()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                togetherPhotos.add(togetherPhoto);
            }
        }
        
        return togetherPhotos;
    }
}
