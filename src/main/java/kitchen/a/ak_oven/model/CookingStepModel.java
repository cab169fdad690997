/*
 * Holds one cooking step for a list: its resources and whether it is selected or has no step
 * information. getItemType turns the empty flag into view type 0, and anything else into 1.
 */
package kitchen.a.ak_oven.model;

public class CookingStepModel extends BaseModel {

    public boolean isSelected; // 개별 스텝 선택 여부
    public boolean isEmpty; // 스텝 정보 없음
    public StepResources stepResources; // 개별 스텝 리소스

    public CookingStepModel(boolean isSelected, StepResources stepResources) {
        this.isSelected = isSelected;
        this.stepResources = stepResources;
    }

    @Override
    public int getItemType() {
        // The constructor leaves isEmpty false, so a new step reports type 1 until setEmpty(true)
        // is called.
        if (isEmpty) {
            return 0;
        } else {
            return 1;
        }
    }

    public StepResources getStepResources() {
        return stepResources;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStepResources(StepResources stepResources) {
        this.stepResources = stepResources;
    }
}
