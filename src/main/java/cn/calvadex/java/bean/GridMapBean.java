package cn.calvadex.java.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

// Lite protocol buffer message of the sweeper's occupancy grid (map.pbstream):
// message GridMap { float resolution = 1; Vector2f position = 2; MatrixXi map_data = 3; }
public final class GridMapBean {

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface GridMapOrBuilder extends MessageLiteOrBuilder {

        float getResolution();

        boolean hasPosition();

        TransformBean.Vector2f getPosition();

        boolean hasMapData();

        MatrixXiBean.MatrixXi getMapData();
    }

    public static final class GridMap extends GeneratedMessageLite<GridMap, GridMap.Builder>
            implements GridMapOrBuilder {

        private GridMap() {
        }

        public static final int RESOLUTION_FIELD_NUMBER = 1;
        public float resolution_;

        @Override
        public float getResolution() {
            return resolution_;
        }

        private void setResolution(float value) {
            resolution_ = value;
        }

        public static final int POSITION_FIELD_NUMBER = 2;
        public TransformBean.Vector2f position_;

        @Override
        public boolean hasPosition() {
            return position_ != null;
        }

        @Override
        public TransformBean.Vector2f getPosition() {
            return position_ == null ? TransformBean.Vector2f.getDefaultInstance() : position_;
        }

        private void setPosition(TransformBean.Vector2f value) {
            if (value == null) {
                throw null;
            }
            position_ = value;
        }

        public static final int MAP_DATA_FIELD_NUMBER = 3;
        public MatrixXiBean.MatrixXi mapData_;

        @Override
        public boolean hasMapData() {
            return mapData_ != null;
        }

        @Override
        public MatrixXiBean.MatrixXi getMapData() {
            return mapData_ == null ? MatrixXiBean.MatrixXi.getDefaultInstance() : mapData_;
        }

        /**
         * The grid under the name MapMainActivitty reads it by (same field as getMapData).
         */
        public MatrixXiBean.MatrixXi getMapInfo() {
            return getMapData();
        }

        private void setMapData(MatrixXiBean.MatrixXi value) {
            if (value == null) {
                throw null;
            }
            mapData_ = value;
        }

        public static GridMap getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GridMap> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static GridMap parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GridMap parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GridMap parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GridMap parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static GridMap parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static GridMap parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static GridMap parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<GridMap, Builder>
                implements GridMapOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public float getResolution() {
                return instance.getResolution();
            }

            public Builder setResolution(float value) {
                copyOnWrite();
                instance.setResolution(value);
                return this;
            }

            @Override
            public boolean hasPosition() {
                return instance.hasPosition();
            }

            @Override
            public TransformBean.Vector2f getPosition() {
                return instance.getPosition();
            }

            public Builder setPosition(TransformBean.Vector2f value) {
                copyOnWrite();
                instance.setPosition(value);
                return this;
            }

            @Override
            public boolean hasMapData() {
                return instance.hasMapData();
            }

            @Override
            public MatrixXiBean.MatrixXi getMapData() {
                return instance.getMapData();
            }

            public Builder setMapData(MatrixXiBean.MatrixXi value) {
                copyOnWrite();
                instance.setMapData(value);
                return this;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new GridMap();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "resolution_",
                            "position_",
                            "mapData_",
                    };
                    String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0001\u0002\t\u0003\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<GridMap> parser = PARSER;
                    if (parser == null) {
                        synchronized (GridMap.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<GridMap>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final GridMap DEFAULT_INSTANCE;
        public static volatile Parser<GridMap> PARSER;

        static {
            GridMap defaultInstance = new GridMap();
            registerDefaultInstance(GridMap.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }
    }
}
