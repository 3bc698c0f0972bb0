package unnamed;

public interface ProtoFieldsOrBuilder extends hq0 {
   boolean hasFlag();

   int getCount();
}
