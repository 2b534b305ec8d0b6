/*
 * Animated sprite cut from a sheet of equal-sized frames and drawn through Nokia DirectGraphics,
 * so flips and rotations are applied at draw time. The constructor checks that the frames tile the
 * image, slices the sheet into per-frame offsets and applies transform 0. paint clips to one frame
 * and draws the whole sheet shifted so the current frame lands at posX, posY. nextFrame steps
 * through frameOrder and wraps. A transform change moves posX and posY so the reference point
 * stays fixed on screen.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledSprite extends Element
  {
  // fast rendering
  public  Image image;
  public  int frameCount;
  public  int[] frameX;
  public  int[] frameY;
  public  int frameWidth;
  public  int frameHeight;

  // animation
  public  int[] frameOrder;
  private  int frameIndex;
  private  boolean sequential;

  // transform
  public  int refX;
  public  int refY;
  public  int offsetX;
  public  int offsetY;
  public  int baseWidth;
  public  int baseHeight;
  public  int transform;
  public  int transformedOffsetX;
  public  int transformedWidth;
  public  int transformedOffsetY;
  public  int transformedHeight;



  public TiledSprite(Image image, int frameWidth, int frameHeight)
    {
    super(frameWidth, frameHeight);
    // frame dimensions must be positive and divide the image evenly
    if (frameWidth < 1 || frameHeight < 1 || (image.getWidth() % frameWidth != 0) || (image.getHeight() % frameHeight != 0)) throw new IllegalArgumentException();
    setImage(image, frameWidth, frameHeight, false);
    // resetState copies the inherited width and height into baseWidth and baseHeight, so it must
    // run after super and before setTransform reads them.
    resetState();
    // transform, refX and refY are still 0 here, so posX and posY do not move; the call only fills
    // the transformed offset and size fields and sets width and height.
    setTransform(0);
    }



  // animation methods

  public void nextFrame()
    {
    // Indexes frameOrder rather than the sheet, so with 4 entries index 3 wraps to 0.
    frameIndex = (frameIndex + 1) % frameOrder.length;
    }

  public void paint(Graphics gx)
    {
    if (gx == null) throw new NullPointerException();
    // A hidden sprite draws nothing but still rejects a null Graphics.
    if (super.visible) drawFrame(gx);
    }

  // helper method
  private void drawFrame(Graphics gx)
    {
    // Stays 0 for any transform outside 0 to 7, so the frame is drawn unmodified.
    int manipulation = 0;
    // The caller's clip is saved here so it can be restored after drawing.
    int clipX = gx.getClipX();
    int clipY = gx.getClipY();
    int clipW = gx.getClipWidth();
    int clipH = gx.getClipHeight();

    DirectGraphics dg = DirectUtils.getDirectGraphics(gx);

    // map the sprite transform to a Nokia DirectGraphics manipulation
    switch (transform)
      {
      case 0:
            manipulation = 0;
            break;

      case 1:
            manipulation = (DirectGraphics.FLIP_VERTICAL);
            break;

      case 2:
            manipulation = (DirectGraphics.FLIP_HORIZONTAL);
            break;

      case 3:
            manipulation = (DirectGraphics.ROTATE_180);
            break;

      case 4:
            manipulation = (DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270);
            break;

      case 5:
            manipulation = (DirectGraphics.ROTATE_90);
            break;

      case 6:
            manipulation = (DirectGraphics.ROTATE_270);
            break;

      case 7:
            manipulation = (DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
            break;
      }

    // draw from the sprite sheet
    gx.clipRect(posX, posY, frameWidth, frameHeight);
    // The whole sheet is shifted left and up by the frame's sheet position so that only the
    // current frame falls inside the clip; a frame at (32, 0) with posX 10 puts the sheet at x =
    // -22.
    dg.drawImage(image,
                 posX - frameX[frameOrder[frameIndex]],
                 posY - frameY[frameOrder[frameIndex]],
                 Graphics.TOP | Graphics.LEFT,
                 manipulation);
    // Restores the clip that clipRect had narrowed to the frame.
    gx.setClip(clipX, clipY, clipW, clipH);
    }

  // helper method
  private void setImage(Image img, int width, int height, boolean keepOriginalFrameIndex)
    {
    // Frames are numbered row by row, left to right: a 64x64 sheet of 32x32 frames gives frames 0
    // to 3 at (0,0), (32,0), (0,32) and (32,32).
    int imgWidth = img.getWidth();
    int imgHeight = img.getHeight();
    int spriteSheetColumns = imgWidth / width;
    int spriteSheetRows = imgHeight / height;

    image = img;
    frameWidth = width;
    frameHeight = height;
    frameCount = spriteSheetRows * spriteSheetColumns;
    frameX = new int[frameCount];
    frameY = new int[frameCount];

    if (!keepOriginalFrameIndex) frameIndex = 0;
    // sequential is false by default and not assigned in this class, so frameOrder is rebuilt as
    // the identity order 0 to frameCount-1.
    if (!sequential) frameOrder = new int[frameCount];

    int frameNum = 0;

    // The constructor's divisibility check makes these loops fill exactly frameCount entries.
    for (int row = 0; row < imgHeight; row += height)
      {
	  for (int col = 0; col < imgWidth; col += width)
        {
        frameX[frameNum] = col;
        frameY[frameNum] = row;

        // default frame order follows the sheet order
        if (!sequential) frameOrder[frameNum] = frameNum;

        frameNum++;
        }
      }
    }



  // transform methods

  // helper method
  private void resetState()
    {
    // original dimensions and offset
    offsetX = 0;
    offsetY = 0;
    // These are the untransformed size values that applyOrigin mirrors and swaps.
    baseWidth = width;
    baseHeight = height;
    }

  // helper method
  private void setTransform(int trans)
    {
    // apply the new transformation
    posX += (mapX(refX, refY, transform) - mapX(refX, refY, trans));
    posY += (mapY(refX, refY, transform) - mapY(refX, refY, trans));
    // transform is assigned last because the lines above must read the old value.
    applyOrigin(trans);
    transform = trans;
    }

  // helper method
  private void applyOrigin(int trans)
    {
    // Cases 0 to 3 keep the frame's orientation, while cases 4 to 7 swap the axes, so width and
    // height become frameHeight and frameWidth.
    switch (trans)
      {
      case 0:
            transformedOffsetX = offsetX;
            transformedOffsetY = offsetY;
            transformedWidth = baseWidth;
            transformedHeight = baseHeight;
            width = frameWidth;
            height = frameHeight;
            break;

      case 1:
            // Mirrors the box across the frame: with frameHeight 32, offsetY 4 and baseHeight 20,
            // the box starts at 32 - 24 = 8.
            transformedOffsetY = frameHeight - (offsetY + baseHeight);
            transformedOffsetX = offsetX;
            transformedWidth = baseWidth;
            transformedHeight = baseHeight;
            width = frameWidth;
            height = frameHeight;
            break;

      case 2:
            transformedOffsetX = frameWidth - (offsetX + baseWidth);
            transformedOffsetY = offsetY;
            transformedWidth = baseWidth;
            transformedHeight = baseHeight;
            width = frameWidth;
            height = frameHeight;
            break;

      case 3:
            transformedOffsetX = frameWidth - (baseWidth + offsetX);
            transformedOffsetY = frameHeight - (baseHeight + offsetY);
            transformedWidth = baseWidth;
            transformedHeight = baseHeight;
            width = frameWidth;
            height = frameHeight;
            break;

      case 4:
            // The axes swap without mirroring: the x offset becomes the y offset and the base
            // width becomes the height.
            transformedOffsetY = offsetX;
            transformedOffsetX = offsetY;
            transformedHeight = baseWidth;
            transformedWidth = baseHeight;
            width = frameHeight;
            height = frameWidth;
            break;

      case 5:
            transformedOffsetX = frameHeight - (baseHeight + offsetY);
            transformedOffsetY = offsetX;
            transformedHeight = baseWidth;
            transformedWidth = baseHeight;
            width = frameHeight;
            height = frameWidth;
            break;

      case 6:
            transformedOffsetX = offsetY;
            // The offset is measured from the far edge of the old x axis; with frameWidth 24,
            // offsetX 2 and baseWidth 18, it is 4.
            transformedOffsetY = frameWidth - (baseWidth + offsetX);
            transformedHeight = baseWidth;
            transformedWidth = baseHeight;
            width = frameHeight;
            height = frameWidth;
            break;

      case 7:
            transformedOffsetX = frameHeight - (baseHeight + offsetY);
            transformedOffsetY = frameWidth - (baseWidth + offsetX);
            transformedHeight = baseWidth;
            transformedWidth = baseHeight;
            width = frameHeight;
            height = frameWidth;
            break;

      // When called from setTransform, this is never reached for a bad value, because mapX throws
      // first.
      default:
          throw new IllegalArgumentException();
      }
    }

  // maps the X-coordinate (x,y) of a sprite when a specified transform is applied
  public int mapX(int x, int y, int trans)
    {
    int mapped = 0;

    // returns the transformed x-position
    switch (trans)
      {
      case 0:
            mapped = x;
            break;

      case 1:
            mapped = x;
		  break;

      case 2:
            // Mirrors use frameWidth - x - 1 so that pixel 0 maps to the last column, for example
            // 31 in a 32-wide frame.
            mapped = frameWidth - x - 1;
            break;

      case 3:
            mapped = frameWidth - x - 1;
            break;

      case 4:
            // Cases 4 to 7 swap the axes, so x takes the source y, mirrored against frameHeight
            // for 5 and 7.
            mapped = y;
            break;

      case 5:
            mapped = frameHeight - y - 1;
            break;

      case 6:
            mapped = y;
            break;

      case 7:
            mapped = frameHeight - y - 1;
            break;

      default:
          throw new IllegalArgumentException();
      }
    return mapped;
    }

  // maps the Y-coordinate (x,y) of a sprite when a specified transform is applied
  public int mapY(int x, int y, int trans)
    {
    // Together with mapX this gives the pixel's full position; transform 6 on a 32x16 frame sends
    // (3, 7) to (7, 28).
    int mapped = 0;

    // returns the transformed y-position
    switch (trans)
      {
      case 0:
            mapped = y;
            break;

      case 1:
            // Vertical mirror: row 0 becomes row frameHeight - 1.
            mapped = frameHeight - y - 1;
		  break;

      case 2:
            mapped = y;
            break;

      case 3:
            mapped = frameHeight - y - 1;
            break;

      case 4:
            mapped = x;
		  break;

      case 5:
            mapped = x;
            break;

      case 6:
            mapped = frameWidth - x - 1;
            break;

      case 7:
            mapped = frameWidth - x - 1;
            break;

      default:
          // Rejects the same values as mapX, so setTransform throws before posX, posY or transform
          // change.
          throw new IllegalArgumentException();
      }

    return mapped;
    }
  }
