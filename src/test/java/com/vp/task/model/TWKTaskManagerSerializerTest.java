/*
 * Checks that an empty TWKTaskManagerRequest and an empty TWKTaskManagerResult come back non-null
 * after serialize and deserialize. The result is read once from the String and once from an input
 * stream.
 */
package com.vp.task.model;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TWKTaskManagerSerializerTest {

    @Test
    void requestAndResultRoundTrip() {
        String request = TWKTaskManagerSerializer.serialize(new TWKTaskManagerRequest());
        assertNotNull(TWKTaskManagerSerializer.deserializeRequest(request));

        String result = TWKTaskManagerSerializer.serialize(new TWKTaskManagerResult());
        assertNotNull(TWKTaskManagerSerializer.deserializeResult(result));
        // The stream overload gets the same text encoded as UTF-8 bytes.
        assertNotNull(TWKTaskManagerSerializer.deserializeResult(
                new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8))));
    }
}
