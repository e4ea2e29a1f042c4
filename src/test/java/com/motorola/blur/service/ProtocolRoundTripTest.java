/*
 * Builds messages of four protocols, serialises each with toByteArray, parses it back with
 * parseFrom, checks equality, and checks one field of each. The second test checks how the AppID
 * enum maps to and from wire numbers. The test is plain JUnit, with no Android runtime.
 */
package com.motorola.blur.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ByteString;
import com.motorola.blur.service.apps.emailverification.appID.protocol.EmailverificationAppIDProtocol.AppID;
import com.motorola.blur.service.cloudsvc.protocol.CloudsvcProtocol;
import com.motorola.blur.service.cloudsvc.protocol.CloudsvcProtocol.ErrorResponse;
import com.motorola.blur.service.feed.protocol.FeedProtocol.FeedBag;
import com.motorola.blur.service.lockdevice.protocol.LockDeviceProtocol.LockDeviceResponse;
import com.motorola.blur.service.push.protocol.PushProtocol._PushData;
import com.motorola.blur.service.push.protocol.PushProtocol._PushDataAction;
import com.motorola.blur.service.push.protocol.PushProtocol._PushDataActionRequest;

import org.junit.Test;

public class ProtocolRoundTripTest {

    @Test
    public void messagesSurviveBytesRoundTrip() throws Exception {
        // wire number 40 differs from the constant's position
        ErrorResponse error = ErrorResponse.newBuilder()
                .setError(CloudsvcProtocol.Error.UNSUPPORTED_HTTP_METHOD)
                .setErrorText("no PUT").setErrorUrl("http://x/y").build();
        // Equality on generated messages compares every field, so any field lost or altered in the
        // round trip fails the test.
        ErrorResponse error2 = ErrorResponse.parseFrom(error.toByteArray());
        assertEquals(error, error2);
        // Checks that parsing maps the stored number back to the same constant.
        assertEquals(CloudsvcProtocol.Error.UNSUPPORTED_HTTP_METHOD, error2.getError());

        // Nests FeedPelletData inside FeedBag and FeedGrain inside that. A seqnum of 1L << 40
        // (1099511627776) does not fit in 32 bits, so a value cut to int would not survive the
        // round trip.
        FeedBag feed = FeedBag.newBuilder().setVersion(3).setError(FeedBag.ErrorCode.INTERNAL_SERVER_ERROR)
                .setErrorMsg("m")
                .addFeeds(FeedBag.FeedPelletData.newBuilder().setType(FeedBag.FeedType.FRIEND)
                        .setSeqnum(1L << 40).setSize(2).setMore(true)
                        .addData(FeedBag.FeedGrain.newBuilder().setSeqnum(5)
                                .setData(ByteString.copyFrom(new byte[] {0, -1, 7}))))
                .build();
        FeedBag feed2 = FeedBag.parseFrom(feed.toByteArray());
        assertEquals(feed, feed2);
        // The bytes include a zero and a negative value, so the ByteString must come back as raw
        // bytes, not as text.
        assertEquals(ByteString.copyFrom(new byte[] {0, -1, 7}),
                feed2.getFeeds(0).getData(0).getData());

        LockDeviceResponse lock = LockDeviceResponse.newBuilder().setVersion(2)
                .setError(LockDeviceResponse.Error.newBuilder()
                        .setType(LockDeviceResponse.Error.ErrorType.REQUEST_PARSE_ERROR))
                .build();
        LockDeviceResponse lock2 = LockDeviceResponse.parseFrom(lock.toByteArray());
        assertEquals(lock, lock2);
        assertEquals(LockDeviceResponse.Error.ErrorType.REQUEST_PARSE_ERROR, lock2.getError().getType());

        // A negative account ID and Long.MAX_VALUE exercise both ends of the 64-bit range. Each
        // action also nests a _PushData.
        _PushDataActionRequest push = _PushDataActionRequest.newBuilder().setVersion(1)
                .addActions(_PushDataAction.newBuilder().setAccountId(-9L).setDeviceId(Long.MAX_VALUE)
                        .setAction(4).setDelayTime(60).setExpiry(3600).setKey("k")
                        .setData(_PushData.newBuilder().setSequenceId(11).setAppId("ota")
                                .setDataType("json").setData("{}")))
                .build();
        _PushDataActionRequest push2 = _PushDataActionRequest.parseFrom(push.toByteArray());
        assertEquals(push, push2);
        assertEquals("ota", push2.getActions(0).getData().getAppId());
    }

    @Test
    public void appIdMapsToItsWireNumber() {
        assertEquals(0, AppID.MESSENGER.getNumber());
        assertEquals(AppID.MESSENGER, AppID.valueOf(0));
        // No constant has number 1, so valueOf returns null instead of throwing.
        assertNull(AppID.valueOf(1));
        // The descriptor's full name is the enum's name followed by the constant's name.
        assertEquals("AppID.MESSENGER", AppID.MESSENGER.getValueDescriptor().getFullName());
    }
}
