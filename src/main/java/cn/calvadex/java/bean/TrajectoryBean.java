package cn.calvadex.java.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class TrajectoryBean {

    public static final class Node extends GeneratedMessageLite<Node, Node.Builder>
            implements NodeOrBuilder {

        private Node() {
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 1;
        public int timestamp_;

        @Override
        public int getTimestamp() {
            return timestamp_;
        }

        private void setTimestamp(int value) {
            timestamp_ = value;
        }

        private void clearTimestamp() {
            timestamp_ = 0;
        }

        public static final int SEQUENCE_FIELD_NUMBER = 2;
        public int sequence_;

        @Override
        public int getSequence() {
            return sequence_;
        }

        private void setSequence(int value) {
            sequence_ = value;
        }

        private void clearSequence() {
            sequence_ = 0;
        }

        public static final int POSE_FIELD_NUMBER = 3;
        public TransformBean.Rigid3f pose_;

        @Override
        public boolean hasPose() {
            return pose_ != null;
        }

        @Override
        public TransformBean.Rigid3f getPose() {
            return pose_ == null ? TransformBean.Rigid3f.getDefaultInstance() : pose_;
        }

        private void setPose(TransformBean.Rigid3f value) {
            if (value == null) {
                throw null;
            }
            pose_ = value;
        }

        private void setPose(TransformBean.Rigid3f.Builder builderForValue) {
            pose_ = builderForValue.build();
        }

        // Merges into the current pose unless it is unset or the default instance.
        private void mergePose(TransformBean.Rigid3f value) {
            if (value == null) {
                throw null;
            }
            if (pose_ != null &&
                    pose_ != TransformBean.Rigid3f.getDefaultInstance()) {
                pose_ =
                        TransformBean.Rigid3f.newBuilder(pose_).mergeFrom(value).buildPartial();
            } else {
                pose_ = value;
            }
        }

        private void clearPose() {
            pose_ = null;
        }

        public static final int STATE_FIELD_NUMBER = 4;
        public int state_;

        @Override
        public int getState() {
            return state_;
        }

        private void setState(int value) {
            state_ = value;
        }

        public static Node getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Node> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Node parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Node parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Node parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Node parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Node parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Node parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Node parseFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Node parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Node parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Node parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Node parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Node parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Node prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Node, Builder> implements NodeOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public Builder setTimestamp(int value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            @Override
            public int getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }


            public Builder setSequence(int value) {
                copyOnWrite();
                instance.setSequence(value);
                return this;
            }

            @Override
            public int getSequence() {
                return instance.getSequence();
            }

            public Builder clearSequence() {
                copyOnWrite();
                instance.clearSequence();
                return this;
            }

            @Override
            public boolean hasPose() {
                return instance.hasPose();
            }

            @Override
            public TransformBean.Rigid3f getPose() {
                return instance.getPose();
            }

            public Builder setPose(TransformBean.Rigid3f value) {
                copyOnWrite();
                instance.setPose(value);
                return this;
            }

            public Builder setPose(
                    TransformBean.Rigid3f.Builder builderForValue) {
                copyOnWrite();
                instance.setPose(builderForValue);
                return this;
            }

            public Builder mergePose(TransformBean.Rigid3f value) {
                copyOnWrite();
                instance.mergePose(value);
                return this;
            }

            public Builder clearPose() {
                copyOnWrite();
                instance.clearPose();
                return this;
            }

            @Override
            public int getState() {
                return instance.getState();
            }

            public Builder setState(int value) {
                copyOnWrite();
                instance.setState(value);
                return this;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Node();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "timestamp_",
                            "sequence_",
                            "pose_",
                            "state_",
                    };
                    String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\t\u0004\u0004";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Node> parser = PARSER;
                    if (parser == null) {
                        synchronized (Node.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Node>(DEFAULT_INSTANCE);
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

        public static final Node DEFAULT_INSTANCE;
        public static volatile Parser<Node> PARSER;

        static {
            Node defaultInstance = new Node();
            registerDefaultInstance(Node.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }
    }

    public static final class TrajectoryNodes extends GeneratedMessageLite<TrajectoryNodes, TrajectoryNodes.Builder>
            implements
            TrajectoryNodesOrBuilder {
        private TrajectoryNodes() {
            node_ = GeneratedMessageLite.emptyProtobufList();
        }

        public static final int MAP_ID_FIELD_NUMBER = 1;
        public int mapId_;

        @Override
        public int getMapId() {
            return mapId_;
        }

        private void setMapId(int value) {
            mapId_ = value;
        }

        private void clearMapId() {
            mapId_ = 0;
        }

        public static final int NODE_FIELD_NUMBER = 2;
        public Internal.ProtobufList<Node> node_;

        @Override
        public List<Node> getNodeList() {
            return node_;
        }

        public List<? extends NodeOrBuilder> getNodeOrBuilderList() {
            return node_;
        }

        public NodeOrBuilder getNodeOrBuilder(
                int index) {
            return node_.get(index);
        }

        @Override
        public int getNodeCount() {
            return node_.size();
        }

        @Override
        public Node getNode(int index) {
            return node_.get(index);
        }

        // Replaces a shared immutable list with a mutable copy before it is changed.
        private void ensureNodeIsMutable() {
            Internal.ProtobufList<Node> tmp = node_;
            if (!tmp.isModifiable()) {
                node_ = GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setNode(
                int index, Node value) {
            if (value == null) {
                throw null;
            }
            ensureNodeIsMutable();
            node_.set(index, value);
        }

        private void setNode(
                int index, Node.Builder builderForValue) {
            ensureNodeIsMutable();
            node_.set(index, builderForValue.build());
        }

        private void addNode(Node value) {
            if (value == null) {
                throw null;
            }
            ensureNodeIsMutable();
            node_.add(value);
        }

        private void addNode(
                int index, Node value) {
            if (value == null) {
                throw null;
            }
            ensureNodeIsMutable();
            node_.add(index, value);
        }

        private void addNode(
                Node.Builder builderForValue) {
            ensureNodeIsMutable();
            node_.add(builderForValue.build());
        }

        private void insertNode(
                int index, Node.Builder builderForValue) {
            ensureNodeIsMutable();
            node_.add(index, builderForValue.build());
        }

        private void addAllNode(
                Iterable<? extends Node> values) {
            ensureNodeIsMutable();
            AbstractMessageLite.addAll(
                    values, node_);
        }

        private void clearNode() {
            node_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeNode(int index) {
            ensureNodeIsMutable();
            node_.remove(index);
        }

        public static TrajectoryNodes getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TrajectoryNodes> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static TrajectoryNodes parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TrajectoryNodes parseFrom(
                ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TrajectoryNodes parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TrajectoryNodes parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TrajectoryNodes parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TrajectoryNodes parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TrajectoryNodes parseFrom(
                InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TrajectoryNodes parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TrajectoryNodes parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static TrajectoryNodes parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TrajectoryNodes parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static TrajectoryNodes parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(TrajectoryNodes prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        TrajectoryNodes, Builder> implements
                TrajectoryNodesOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getMapId() {
                return instance.getMapId();
            }

            public Builder setMapId(int value) {
                copyOnWrite();
                instance.setMapId(value);
                return this;
            }

            public Builder clearMapId() {
                copyOnWrite();
                instance.clearMapId();
                return this;
            }

            @Override
            public List<Node> getNodeList() {
                return Collections.unmodifiableList(
                        instance.getNodeList());
            }

            @Override
            public int getNodeCount() {
                return instance.getNodeCount();
            }

            @Override
            public Node getNode(int index) {
                return instance.getNode(index);
            }

            public Builder setNode(
                    int index, Node value) {
                copyOnWrite();
                instance.setNode(index, value);
                return this;
            }

            public Builder setNode(
                    int index, Node.Builder builderForValue) {
                copyOnWrite();
                instance.setNode(index, builderForValue);
                return this;
            }

            public Builder addNode(Node value) {
                copyOnWrite();
                instance.addNode(value);
                return this;
            }

            public Builder addNode(
                    int index, Node value) {
                copyOnWrite();
                instance.addNode(index, value);
                return this;
            }

            public Builder addNode(
                    Node.Builder builderForValue) {
                copyOnWrite();
                instance.addNode(builderForValue);
                return this;
            }

            public Builder addNode(
                    int index, Node.Builder builderForValue) {
                copyOnWrite();
                instance.insertNode(index, builderForValue);
                return this;
            }

            public Builder addAllNode(
                    Iterable<? extends Node> values) {
                copyOnWrite();
                instance.addAllNode(values);
                return this;
            }

            public Builder clearNode() {
                copyOnWrite();
                instance.clearNode();
                return this;
            }

            public Builder removeNode(int index) {
                copyOnWrite();
                instance.removeNode(index);
                return this;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new TrajectoryNodes();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "mapId_",
                            "node_",
                            Node.class,
                    };
                    String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0004\u0002\u001b";
                    return newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<TrajectoryNodes> parser = PARSER;
                    if (parser == null) {
                        synchronized (TrajectoryNodes.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<TrajectoryNodes>(DEFAULT_INSTANCE);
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

        public static final TrajectoryNodes DEFAULT_INSTANCE;
        public static volatile Parser<TrajectoryNodes> PARSER;

        static {
            TrajectoryNodes defaultInstance = new TrajectoryNodes();
            registerDefaultInstance(TrajectoryNodes.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }
    }



    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface TrajectoryNodesOrBuilder extends
            MessageLiteOrBuilder {

        int getMapId();

        List<Node>
        getNodeList();

        Node getNode(int index);

        int getNodeCount();
    }

    public interface NodeOrBuilder extends
            MessageLiteOrBuilder {

        int getTimestamp();

        int getSequence();

        boolean hasPose();

        TransformBean.Rigid3f getPose();

        int getState();
    }
}
